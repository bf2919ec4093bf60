/*
 * Shows one Cure passed under the "CURE" extra: its name, with businessContent on a second line,
 * becomes the title, and text inside 【 】 brackets chooses which web pages to load. Each page
 * address is regimenWebUrl followed by the item's relObjectID, ".html?name=" and the bracketed
 * title. A bracket in the name wins and loads one page. Otherwise each bracket in businessContent
 * becomes a tab in rg, or a single direct load when there is only one. A progress dialog opened
 * during setup closes when a page finishes or when there is nothing to load.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.Cure;
import android.app.ProgressDialog;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotifyActivity extends BaseeActivity {

    private TextView tv_title;
    private Button bt_back;
    private ImageView iv;
    private WebView wb;
    private Context context;
    private RadioGroup rg;
    private ProgressDialog dialog;
    private String regimenWebUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Base address that every page URL below starts from.
        regimenWebUrl=getResources().getString(R.string.regimenWebUrl);
        setContentView(R.layout.activity_notify);
        setUpView();
        setData();
    }

    private void setUpView() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        bt_back= (Button) findViewById(R.id.bt_back);
        iv= (ImageView) findViewById(R.id.iv);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog = new ProgressDialog(this,R.style.Dialog);
        dialog.show();
        dialog.setContentView(R.layout.progress_dialog);
        wb= (WebView) findViewById(R.id.wb);
        rg= (RadioGroup) findViewById(R.id.rg);
        WebSettings webSetting = wb.getSettings();
        webSetting.setJavaScriptEnabled(true);         //1. 支持js
        webSetting.setUseWideViewPort(true);           //2.1 将图片调整到适合webview的大小
        webSetting.setLoadWithOverviewMode(true);      // 2.2 缩放至屏幕的大小
    }

    private void setData() {
        Cure cure = this.getIntent().getParcelableExtra("CURE");
        if(cure!=null){
            String name = cure.getName();
            final String businessContent = cure.getBusinessContent();
            final String id = cure.getRelObjectID()+"";
            if (name.contains("【")) {
                // Takes the text between the first 【 and the first 】, so a closing 】 must follow.
                // For name "Tea 【Green】" and id 42 the URL is regimenWebUrl +
                // "42.html?name=Green".
                String title = name.substring(name.indexOf("【")+1, name.indexOf("】"));
                String url=regimenWebUrl+id+".html?name="+title;
                wb.setVisibility(View.VISIBLE);
                wb.loadUrl(url);
            }else if (businessContent.contains("【")) {
                RadioGroup.LayoutParams params=new RadioGroup.LayoutParams (RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 0, 5, 0);
                wb.setVisibility(View.VISIBLE);
                // The lazy group stops at the nearest 】, so "【A】x【B】" yields A and B separately
                // rather than one long span.
                String regex="【(.*?)】";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(businessContent);
                // A second matcher is needed because the counting loop consumes the first one.
                Matcher matcher1 = pattern.matcher(businessContent);
                int count=0;
                while(matcher.find()){
                    count++;
                }
                // With exactly one title the tab strip is hidden and that page loads directly.
                if (count==1) {
                    rg.setVisibility(View.GONE);
                    while(matcher1.find()) {
                        String title = matcher1.group(1);
                        String url=regimenWebUrl+id+".html?name="+title;
                        wb.loadUrl(url);
                    }
                }else {
                    int x=0;
                    while(matcher1.find()) {
                        x++;
                        final String title = matcher1.group(1);
                        rg.setVisibility(View.VISIBLE);
                        final RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.regimen_radio_button, null);
                        radioButton.setText(title);
                        rg.addView(radioButton,params);
                        // The first tab is checked and loaded at once. setChecked runs before its
                        // listener is attached, so this initial check causes no second load.
                        if(x==1){
                            radioButton.setChecked(true);
                            String url=regimenWebUrl+id+".html?name="+title;
                            wb.loadUrl(url);
                        }
                        // every tab, the first one included, reloads its page when selected again
                        radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    String url=regimenWebUrl+id+".html?name="+title;
                                    wb.loadUrl(url);
                                }
                            }
                        });
                    }
                }
            }else{
                // With no brackets anywhere, no page load will reach onPageFinished. The dialog is
                // therefore closed here, and the web view, tabs and image are hidden.
                dialog.dismiss();
                rg.setVisibility(View.GONE);
                wb.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
            }
            tv_title.setText(name);
            if(!"".equals(businessContent)) {
                tv_title.append("\n" + businessContent);
            }
            // The client is attached in the same main-thread pass as the loadUrl calls above, so
            // it still receives onPageFinished for those loads.
            wb.setWebViewClient(new MyWebViewClient(context) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    dialog.dismiss();
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps every link inside this WebView.
                    return false;
                }
            });
        }
    }
}
