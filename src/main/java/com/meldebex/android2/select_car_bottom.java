/*
 * Hosts two child activities, selection by conditions and a brand list, as tabs in an
 * AnimationTabHost, with two buttons acting as a two-way switch between them. A click restyles
 * both buttons, so the active one has the selected background and white text, then changes tab
 * with a push animation: leftward into the brand tab, rightward back to the condition tab.
 */
package com.meldebex.android2;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TabHost;

import com.meldebex.android2.myView.AnimationTabHost;

//选车时候的tab活动的总容器
public class select_car_bottom extends TabActivity implements View.OnClickListener{
    /**
     * The tab indices follow the addTab order in onCreate: the condition tab is 0 and the brand
     * tab is 1.
     */
    int for_condition_ID=0;
    int for_brand_ID=for_condition_ID+1;

    AnimationTabHost tabHost;
    TabHost.TabSpec for_conditionTab;
    TabHost.TabSpec for_brandTab;

    Button selectButton;
    Button brandButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_car_bottom);


        tabHost = (AnimationTabHost)findViewById(android.R.id.tabhost); // The activity TabHost

        selectButton=(Button) findViewById(R.id.select_car_bottom_select_button);
        brandButton=(Button)findViewById(R.id.select_car_bottom_brand_button);
        // The indicators "1" and "2" are only labels; the tabs are switched by the two buttons,
        // not by these.
        for_conditionTab = tabHost.newTabSpec("tab1");
        for_brandTab = tabHost.newTabSpec("tab2");

        for_conditionTab.setIndicator("1").setContent(new Intent(this,select_car_condition.class));
        for_brandTab.setIndicator("2").setContent(new Intent(this,for_brand.class));

        tabHost.addTab(for_conditionTab);
        tabHost.addTab(for_brandTab);
        selectButton.setOnClickListener(this);
        brandButton.setOnClickListener(this);
        selectButton.performClick();//恢复手机的时候该选项会复位
    }

    //点击上面的收缩菜单
    public void hideMenu(View v){
        MainActivity.OpenCloseMenu(v);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();

        if(id==selectButton.getId()){

            // The guard makes a tap on the button of the tab already showing do nothing, so the
            // animation is not replayed.
            if(tabHost.getCurrentTab()!=for_condition_ID){
                selectButton.setBackgroundResource(R.drawable.select_car_top_left_select_button);
                selectButton.setTextColor(getResources().getColor(R.color.white));
                brandButton.setBackgroundResource(R.drawable.select_car_top_right_button);
                brandButton.setTextColor(getResources().getColor(R.color.hui_bai));
                backView(for_condition_ID);
            }
        }else if(id==brandButton.getId()){

            if(tabHost.getCurrentTab()!=for_brand_ID){
                selectButton.setBackgroundResource(R.drawable.select_car_top_left_button);
                selectButton.setTextColor(getResources().getColor(R.color.hui_bai));
                brandButton.setBackgroundResource(R.drawable.select_car_top_right_select_button);
                brandButton.setTextColor(getResources().getColor(R.color.white));
                openView(for_brand_ID);
            }
        }

    }

    /**
     * The animations are set before setCurrentTab so this switch uses them; backView differs only
     * in using the right-pushing pair.
     */
    void openView(int i){
        Animation openIn= AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        Animation openOut=AnimationUtils.loadAnimation(this,R.anim.push_left_out);
        tabHost.setOpenAnimation(true,openIn,openOut);
        tabHost.setCurrentTab(i);
    }

    void backView(int i){
        Animation backIn= AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        Animation backOut=AnimationUtils.loadAnimation(this,R.anim.push_right_out);
        tabHost.setOpenAnimation(true,backIn,backOut);
        tabHost.setCurrentTab(i);
    }
}
