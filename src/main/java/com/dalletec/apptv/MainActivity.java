/*
 * Sets up the main screen: it loads the main layout, makes the search button open SearchActivity,
 * and puts an IndexFragment into rl_fragment.
 */
package com.dalletec.apptv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalletec.apptv.activity.BaseActivity;
import com.dalletec.apptv.activity.SearchActivity;
import com.dalletec.apptv.fragment.IndexFragment;

/**
 * 主界面：在 rl_fragment 中显示首页，顶部按钮打开搜索
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_main_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and replacing it would throw away that instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment, new IndexFragment()).commit();
        }
    }
}
