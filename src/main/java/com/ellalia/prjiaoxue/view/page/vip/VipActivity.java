/*
 * Shows a horizontal list of goods, lets the user pick one item and a payment channel, and starts
 * the payment. The presenter loads the goods and passes them to showGoods. The commit button sends
 * the adapter's selected item and the isZfb flag to presenter.prepay, which answers through toZfb
 * or toWx. toZfb runs the Alipay PayTask and checks its result here; a WeChat result comes back
 * later as one of two broadcasts, which the receiver handles. On success both paths call
 * presenter.refreshData, which updates the stored membership and then closes this screen.
 */
package com.ellalia.prjiaoxue.view.page.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.util.SizeUtil;
import com.ellalia.prjiaoxue.view.page.BaseActivity;
import com.ellalia.prjiaoxue.view.page.common.ContractActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipActivity extends BaseActivity implements VipActivityContract.View {

    private static final String TAG = VipActivity.class.getSimpleName();

    @BindView(R.id.iv_zfb)
    ImageView ivZfb;
    @BindView(R.id.iv_wx)
    ImageView ivWx;
    @BindView(R.id.rv)
    RecyclerView rv;

    private VipActivityContract.Presenter presenter;

    private GoodsAdapter adapter;

    /**
     * Sent to prepay as the channel flag and used there to choose between toZfb and toWx. It is
     * true until tv_wx is tapped, and tapping tv_zfb sets it back.
     */
    private boolean isZfb = true;

    /**
     * Created and registered with the app id in onCreate, then used by toWx to send the pay
     * request.
     */
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        ButterKnife.bind(this);

        presenter = new VipActivityPresenter(this);

        // The callback does nothing; the selection is read back through getSelect only when commit
        // is tapped.
        adapter = new GoodsAdapter(this, new GoodsAdapter.Callback() {
            @Override
            public void onSelect(Goods goods) {

            }
        });

        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Computed once here and captured by the decoration below, so every item uses the same
        // pixel gap.
        final int dp20 = SizeUtil.dp2px(this, 20.0F);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // Only the first item gets a left gap. With three items the row reads 20dp, item,
                // 20dp, item, 20dp, item, 20dp, so no gap is doubled between neighbours.
                if (pos == 0) {
                    outRect.set(dp20, 0, dp20, 0);
                } else {
                    outRect.set(0, 0, dp20, 0);
                }
            }
        });

        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(getString(R.string.wx_id));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ellalia.prjiaoxue.wxapi.WXPayEntryActivity.pay_ok");
        intentFilter.addAction("com.ellalia.prjiaoxue.wxapi.WXPayEntryActivity.pay_error");
        // Registered in onCreate and removed in onDestroy, so broadcasts also arrive while the
        // screen is paused. At that time the presenter holds no view, so a refresh it starts
        // updates stored data but cannot close the screen.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * A field initializer runs before onCreate, so receiver is already non-null when it is
     * registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.ellalia.prjiaoxue.wxapi.WXPayEntryActivity.pay_ok":
                    showMessage("支付成功");
                    presenter.refreshData();
                    break;
                case "com.ellalia.prjiaoxue.wxapi.WXPayEntryActivity.pay_error":
                    showMessage("支付失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Only the first call makes the presenter load the goods.
        presenter.takeView(this);
    }

    @Override
    protected void onPause() {
        // Detaches before super.onPause, so network answers that arrive while the screen is in the
        // background are not pushed to it.
        presenter.dropView();
        super.onPause();
    }

    @OnClick({R.id.iv_back, R.id.tv_zfb, R.id.tv_wx, R.id.tv_commit, R.id.tv_goumai})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_zfb:
                // The two icons are always set as a pair, so only one channel ever appears
                // checked.
                ivZfb.setImageResource(R.mipmap.vip_chk_checked);
                ivWx.setImageResource(R.mipmap.vip_chk_normal);
                isZfb = true;
                break;
            case R.id.tv_wx:
                ivZfb.setImageResource(R.mipmap.vip_chk_normal);
                ivWx.setImageResource(R.mipmap.vip_chk_checked);
                isZfb = false;
                break;
            case R.id.tv_commit:
                // getSelect returns null when no goods have loaded, and prepay then returns
                // without sending a request.
                presenter.prepay(adapter.getSelect(), isZfb);
                break;
            case R.id.tv_goumai: {
                // Opens ContractActivity with a title and a content file name passed as extras.
                Intent intent = new Intent(this, ContractActivity.class);
                intent.putExtra("title", "购买须知");
                intent.putExtra("content", "goumai.txt");
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showGoods(List<Goods> list) {
        adapter.setData(list);
    }

    @Override
    public void toZfb(final String info) {
        // just(1) only serves as a trigger. The synchronous payV2 call runs in map on an io
        // thread, and the map it returns is handled on the main thread.
        Observable.just(1).map(new Function<Integer, Map<String, String>>() {
            @Override
            public Map<String, String> apply(Integer integer) throws Exception {
                PayTask payTask = new PayTask(VipActivity.this);
                return payTask.payV2(info, true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, String> map) {
                        String status = map.get("resultStatus");
                        // Only a resultStatus of exactly "9000" counts as success. A missing key
                        // or any other value shows the failure message.
                        if (status != null && status.equals("9000")) {
                            showMessage("支付成功");
                            presenter.refreshData();
                        } else {
                            showMessage("支付失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void toWx(JsonObject jsonObject) {
        // A missing key makes get return null, and getAsString then throws. The catch only prints
        // the exception, so sendReq is skipped and the user sees nothing.
        try {
            PayReq payReq = new PayReq();
            payReq.appId = jsonObject.get("appid").getAsString();
            payReq.partnerId = jsonObject.get("partnerid").getAsString();
            payReq.prepayId = jsonObject.get("prepayid").getAsString();
            payReq.packageValue = jsonObject.get("package").getAsString();
            payReq.nonceStr = jsonObject.get("noncestr").getAsString();
            payReq.timeStamp = jsonObject.get("timestamp").getAsString();
            payReq.sign = jsonObject.get("sign").getAsString();
            iwxapi.sendReq(payReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain holder that the presenter fills. Both prices have already been passed through
     * MathUtil.getDecimal with 2.
     */
    public static class Goods {
        public int id;
        public String name;
        public float price;
        public float oriPrice;
    }

    /**
     * Keeps its own list of goods and the selected position, and draws only that row checked and
     * in white.
     */
    static class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<Goods> list = new ArrayList<>();
        /**
         * Position of the selected row. setData resets it to 0 and a tap on a row's radio button
         * moves it.
         */
        private int index;

        public interface Callback {
            void onSelect(Goods goods);
        }

        private Callback callback;

        public GoodsAdapter(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
        }

        public void setData(List<Goods> list) {
            // Copies the items into the adapter's own list and selects the first one, so a fresh
            // list always starts at item 0.
            this.list.clear();
            this.list.addAll(list);
            index = 0;
            notifyDataSetChanged();
        }

        public Goods getSelect() {
            // With an empty list, index 0 is not below size 0, so the method returns null instead
            // of throwing.
            if (index < list.size()) {
                return list.get(index);
            }
            return null;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_goods, parent, false);
            return new ViewHolder(view);
        }

        /**
         * One listener is shared by all rows; it finds the row from the position stored in the
         * button's tag.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag();
                if (object instanceof Integer) {
                    int pos = (Integer) object;
                    switch (view.getId()) {
                        case R.id.rb:
                            if (callback != null) {
                                callback.onSelect(list.get(pos));
                            }
                            index = pos;
                            // Rebinding every row clears the check on the previously selected row,
                            // because onBindViewHolder checks only the row equal to index.
                            notifyDataSetChanged();
                            break;
                    }
                }
            }
        };

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            Goods goods = list.get(position);
            viewHolder.tvName.setText(goods.name);
            // The float is joined with an empty string, so a price of 19.9 shows as "19.9".
            viewHolder.tvPrice.setText("" + goods.price);
            viewHolder.tvOldPrice.setText("原价" + goods.oriPrice);
            // setFlags replaces all paint flags, so anti-aliasing is set again together with the
            // strike-through.
            viewHolder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // The tag is set again on every bind because holders are reused for other positions.
            viewHolder.rb.setTag(position);
            viewHolder.rb.setOnClickListener(onClickListener);

            if (position == index) {
                viewHolder.rb.setChecked(true);
                viewHolder.tvName.setTextColor(Color.WHITE);
                viewHolder.tvUnit.setTextColor(Color.WHITE);
                viewHolder.tvPrice.setTextColor(Color.WHITE);
                viewHolder.tvOldPrice.setTextColor(Color.WHITE);
            } else {
                viewHolder.rb.setChecked(false);
                int normalColor = Color.parseColor("#6B6766");
                viewHolder.tvName.setTextColor(normalColor);
                viewHolder.tvUnit.setTextColor(normalColor);
                viewHolder.tvPrice.setTextColor(normalColor);
                viewHolder.tvOldPrice.setTextColor(normalColor);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * ButterKnife.bind fills these fields through
         * VipActivity$GoodsAdapter$ViewHolder_ViewBinding and looks each one up by its id.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.rb)
            RadioButton rb;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_unit)
            TextView tvUnit;
            @BindView(R.id.tv_price)
            TextView tvPrice;
            @BindView(R.id.tv_old_price)
            TextView tvOldPrice;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
