/*
 * Shows the signed-in user's profile screen with avatar, nickname, membership level and days left,
 * and lets the user change the avatar or nickname or sign out. The activity is the passive view.
 * It creates a UserActivityPresenter in onCreate, attaches it in onResume and detaches it in
 * onPause, so presenter callbacks reach the screen only while it is resumed. User actions go the
 * other way: clicks route through onViewClicked to the avatar picker, the rename dialog or
 * presenter.signOut. A picked and cropped image comes back through onActivityResult to
 * presenter.setHeader.
 */
package com.ellalia.prjiaoxue.view.page.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.data.source.image.GlideEngine;
import com.ellalia.prjiaoxue.view.custom.HeaderDialog;
import com.ellalia.prjiaoxue.view.page.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class UserActivity extends BaseActivity implements UserActivityContract.View {
    
    private static final String TAG = UserActivity.class.getSimpleName();
    
    @BindView(R.id.tv_title)
    TextView           tvTitle;
    @BindView(R.id.iv_header)
    ImageView          ivHeader;
    @BindView(R.id.tv_name_value)
    TextView           tvNameValue;
    @BindView(R.id.tv_vip_level_value)
    TextView           tvVipLevelValue;
    @BindView(R.id.tv_vip_days_value)
    TextView           tvVipDaysValue;
    
    /**
     * Created in onCreate, before the first onResume, because onResume, onPause and showVipDays
     * all call it without a null check.
     */
    private UserActivityContract.Presenter presenter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);
        presenter = new UserActivityPresenter(this);
        tvTitle.setText("个人资料");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so avatar and name are re-read from storage each time the screen
        // comes back, while the membership request runs only on the first attach.
        presenter.takeView(this);
    }
    
    @Override
    protected void onPause() {
        // Detaching before super means network answers that arrive while paused find a null view
        // and skip all UI work.
        presenter.dropView();
        super.onPause();
    }
    
    @Override
    public void showHeader(String uri) {
        // The same default avatar stands in while the image loads and when loading fails;
        // CircleCrop makes the result round.
        Glide.with(this)
             .load(uri)
             .apply(RequestOptions
                 .bitmapTransform(new CircleCrop())
                 .placeholder(R.mipmap.all_default_header)
                 .error(R.mipmap.all_default_header))
             .into(ivHeader);
    }
    
    @Override
    public void showVipLevel(int level) {
        // The presenter stores -1 when there is no active membership, so that value falls to the
        // default plain-user label along with any number outside 1 to 6. For example, level 3
        // picks the half-year label and -1 picks the plain-user one.
        switch (level) {
            case 1:
                tvVipLevelValue.setText("永久会员");
                break;
            case 2:
                tvVipLevelValue.setText("年度会员");
                break;
            case 3:
                tvVipLevelValue.setText("半年度会员");
                break;
            case 4:
                tvVipLevelValue.setText("季度会员");
                break;
            case 5:
                tvVipLevelValue.setText("月度会员");
                break;
            case 6:
                tvVipLevelValue.setText("一周会员");
                break;
            default:
                tvVipLevelValue.setText("普通用户");
                break;
        }
    }
    
    @Override
    public void showVipDays(int daysRemain) {
        // The permanent flag comes from stored state, not from daysRemain, so a permanent member
        // sees the unlimited text whatever day count was passed in.
        if (presenter.isYongjiuVip()) {
            tvVipDaysValue.setText("无限");
        } else {
            // -1 is shown as zero, so 12 gives "12天" and -1 gives "0天".
            int value = (daysRemain == -1)? 0 : daysRemain;
            tvVipDaysValue.setText(value + "天");
        }
    }
    
    @Override
    public void close() {
        finish();
    }
    
    @Override
    public void showName(String name) {
        tvNameValue.setText(name);
    }
    
    /**
     * These four ids must match the views that the binding class wires to this method.
     */
    @OnClick({R.id.iv_back, R.id.tv_header, R.id.tv_name, R.id.tv_sign_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_header:
                changeHeader();
                break;
            case R.id.tv_name:
                rename();
                break;
            case R.id.tv_sign_out:
                // Clears the stored session, and the presenter then ends this screen through
                // close().
                presenter.signOut();
                break;
        }
    }
    
    private void changeHeader() {
        // The dialog offers camera or gallery. Each choice opens PictureSelector with a circular
        // crop, and the picked image comes back to onActivityResult under that choice's request
        // code.
        HeaderDialog headerDialog = new HeaderDialog(this, new HeaderDialog.Callback() {
            @Override
            public void onPaizhao() {
                // Takes a photo and then crops it freely under a circular dimmed overlay, with the
                // crop frame and grid hidden.
                PictureSelector.create(UserActivity.this)
                               .openCamera(PictureMimeType.ofImage())
                               .loadImageEngine(GlideEngine.createGlideEngine())
                               .enableCrop(true)
                               .circleDimmedLayer(true)
                               .freeStyleCropEnabled(true)
                               .showCropFrame(false)
                               .showCropGrid(false)
                               .forResult(909);
            }
            
            @Override
            public void onXiangce() {
                // Opens the gallery in a three-column grid with no camera tile and no preview,
                // using the same crop settings as the camera path.
                PictureSelector.create(UserActivity.this)
                               .openGallery(PictureMimeType.ofImage())
                               .loadImageEngine(GlideEngine.createGlideEngine())
                               .isCamera(false)
                               .imageSpanCount(3)
                               .previewImage(false)
                               .selectionMode(1)
                               .enableCrop(true)
                               .circleDimmedLayer(true)
                               .freeStyleCropEnabled(true)
                               .showCropFrame(false)
                               .showCropGrid(false)
                               .forResult(188);
            }
        });
        headerDialog.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 188: gallery, 909: camera
            case 188:
            case 909:
                // A cancelled pick or crop leaves the current avatar untouched.
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    // The loop stops after the first item, so only the first cropped path is used,
                    // and an empty list changes nothing. getCutPath is the cropped file, since
                    // both flows enable cropping.
                    for (LocalMedia localMedia : list) {
                        presenter.setHeader(localMedia.getCutPath());
                        break;
                    }
                }
                break;
        }
    }
    
    private void rename() {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View viewContent = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
        EditText et = viewContent.findViewById(R.id.et);
        et.setHint("请输入昵称");
        // Prefilled with the name currently on screen so the user edits rather than retypes it.
        et.setText(tvNameValue.getText().toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogAlert);
        // Not cancelable, so only the two buttons close it.
        builder.setTitle("修改昵称")
               .setView(viewContent)
               .setCancelable(false)
               .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       String name = et.getText().toString();
                       // Empty input only shows the prompt and sends nothing to the presenter.
                       if (TextUtils.isEmpty(name)) {
                           showMessage("请输入昵称");
                           return;
                       }
                       // The name label changes later, through showName, and only once the server
                       // accepts the new name.
                       presenter.setName(name);
                       dialog.dismiss();
                   }
               })
               .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                   }
               })
               .create()
               .show();
    }
}
