package com.ellalia.prjiaoxue.view.page.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.util.FileUtil;
import com.ellalia.prjiaoxue.view.page.BaseActivity;

/**
 * Shows a text page: extra "title" is the heading and extra "content" names the asset file whose
 * UTF-8 text is the body.
 */
public class ContractActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);

        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        if (content != null)
            ((TextView) findViewById(R.id.tv_content)).setText(FileUtil.getFileText(this, content, "UTF-8"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
