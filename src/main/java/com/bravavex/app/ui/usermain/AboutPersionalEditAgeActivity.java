/*
 * Lets the user pick a birthday on a date wheel, shows the matching age and constellation, and
 * hands the chosen date back to the caller. onCreate runs findViewById, init and setListener in
 * that order, so views exist before init fills them and listeners are attached last. init seeds
 * the shared birthday field from the "birthday" extra. Each wheel change goes through
 * dateChooseListener into setValue, which refreshes both labels and overwrites birthday. Either
 * on-screen back control returns birthday with RESULT_OK, while the hardware back key returns
 * RESULT_CANCELED with no data.
 */
package com.bravavex.app.ui.usermain;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.listener.ChangeListener;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.ScreenMetrics;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.widget.TimeWheel.TimeWheel;

import java.util.Calendar;
import java.util.Date;

public class AboutPersionalEditAgeActivity extends BaseActivity {
   private static final String TAG = "AboutPersionalEditAgeActivity";
   private LinearLayout backLayout;
   private TextView titleTxt;
   private LinearLayout saveLayout;
   private TextView constellationNameTxt;
   private TextView constellationTxt;
   private TextView ageNameTxt;
   private TextView ageTxt;
   private TextView choseDayTxt;

   /**
    * Second title, back and save set belongs to the alternate nav bar used when tintManager is
    * present; both sets are filled and wired so either bar works.
    */
   private TextView titleTxt2;
   private LinearLayout backLayout2;
   private LinearLayout saveLayout2;

   /** 选择生日 */
   private TimeWheel wheelMain;
   /** 选择生日是的日期 */
   Date birthday;

   // 根据文字显示类型设置文字大小
   private void setTextSize() {
      // Type 1 selects the larger font set, one step bigger for every view (18/16/14 sp against
      // 17/15/13 sp); any other value gets the smaller set.
      if (DataCacheUtil.getTxtShowType(this) == 1) {
         StringUtils.setTextSizeFromDimen(this.getResources(), titleTxt, R.dimen.fonts_18_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), titleTxt2, R.dimen.fonts_18_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), ageNameTxt, R.dimen.fonts_16_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), ageTxt, R.dimen.fonts_16_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), constellationNameTxt, R.dimen.fonts_16_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), constellationTxt, R.dimen.fonts_16_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), choseDayTxt, R.dimen.fonts_14_sp);
      }
      else {
         StringUtils.setTextSizeFromDimen(this.getResources(), titleTxt, R.dimen.fonts_17_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), titleTxt2, R.dimen.fonts_17_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), ageNameTxt, R.dimen.fonts_15_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), ageTxt, R.dimen.fonts_15_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), constellationNameTxt, R.dimen.fonts_15_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), constellationTxt, R.dimen.fonts_15_sp);
         StringUtils.setTextSizeFromDimen(this.getResources(), choseDayTxt, R.dimen.fonts_13_sp);
      }
   }

   /**
    * 监听滚轮的回调
    */
   ChangeListener dateChooseListener = new ChangeListener() {
      @Override
      public void onChanged(int year, int month, int day) {
         // The wheel reports a 1-based month, so it is shifted to Calendar's 0-based month, and
         // hour, minute and second are zeroed; for example onChanged(1990, 3, 15) gives 15 March
         // 1990 at 00:00:00.
         Calendar temp = Calendar.getInstance();
         temp.set(year, month - 1, day, 0, 0, 0);
         setValue(temp.getTime());
      }
   };

   /**
    * 显示
    * 
    * @param date
    */
   final void setValue(Date date) {
      // Shared by init and the wheel listener: updates the constellation and age labels from date,
      // then stores it in birthday for the back handlers to return.
      LogUtil.logErrorSimple(TAG, "<<<<<< 日期 " + (date == null ? 0 : date.getTime()));
      // 星座
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      // The constellation is looked up from the date together with the application instance, and
      // only its name is shown.
      constellationTxt.setText(SdCardUtils.getConstellation(date, baseApplication).getName());
      // 年龄
      int age = DateUtils.getAge(date);
      // The age from DateUtils.getAge is shown as plain number text.
      ageTxt.setText(age + "");
      // birthday is assigned after both labels are set, so it holds the date last shown.
      birthday = date;
   }

   @Override
   protected void findViewById() {
      titleTxt = (TextView) findViewById(R.id.titleTxt);
      backLayout = (LinearLayout) findViewById(R.id.backLayout);
      saveLayout = (LinearLayout) findViewById(R.id.saveLayout);

      titleTxt2 = (TextView) findViewById(R.id.titleTxt2);
      backLayout2 = (LinearLayout) findViewById(R.id.backLayout2);
      saveLayout2 = (LinearLayout) findViewById(R.id.saveLayout2);

      ageTxt = (TextView) findViewById(R.id.ageTxt);
      ageNameTxt = (TextView) findViewById(R.id.ageNameTxt);
      constellationTxt = (TextView) findViewById(R.id.constellationTxt);
      constellationNameTxt = (TextView) findViewById(R.id.constellationNameTxt);
      choseDayTxt = (TextView) findViewById(R.id.choseDayTxt);
      
      // The layout holds two nav bars; the first is the default, and the second replaces it when
      // tintManager is set.
      final View navBar = findViewById(R.id.nav_bar);
      final View navBar2 = findViewById(R.id.nav_bar2);
      
      // 沉浸状态栏处理
      if(tintManager != null) {
         // With a tint manager the default bar is removed from layout, and the second bar takes
         // the cached nav colour and back icon from DataCacheUtil.
         navBar.setVisibility(View.GONE);
         navBar2.setVisibility(View.VISIBLE);
         navBar2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
         backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
      }
      
      // 设置文字大小
      setTextSize();
   }

   @Override
   protected void init() {
      // There is no save action here; the date is returned through the back controls, so both save
      // areas are hidden but keep their space (INVISIBLE, not GONE).
      saveLayout.setVisibility(View.INVISIBLE);
      saveLayout2.setVisibility(View.INVISIBLE);
      titleTxt.setText(getString(R.string.personal_3_3_aboutpeople_edit_age));
      titleTxt2.setText(getString(R.string.personal_3_3_aboutpeople_edit_age));

      // 选择时间
      LinearLayout container = (LinearLayout) findViewById(R.id.timePicker);
      ScreenMetrics screen = new ScreenMetrics(AboutPersionalEditAgeActivity.this);
      wheelMain = new TimeWheel(container, dateChooseListener);
      // The wheel's height field is set to the full screen height measured by ScreenMetrics.
      wheelMain.height = screen.getScreenHeight();

      // 获取生日
      long birthdayLong = getIntent().getLongExtra("birthday", 0);
      // A missing extra reads as 0, and 0 counts as no birthday, so the screen then opens on 1
      // January 1990.
      if (0 != birthdayLong) {
         birthday = new Date(birthdayLong);
      }
      else {
         birthday = DateUtils.parseDate("1990-01-01", "yyyy-MM-dd");
      }
      // 设置显示
      setValue(birthday);

      // The wheel is positioned from the same birthday; Calendar.MONTH is 0-based, so for
      // 1990-01-01 setDate receives (1990, 0, 1).
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(birthday);
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH);
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      // 设置滚轮显示
      wheelMain.setDate(year, month, day);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // setContentView must come first so the lookups in findViewById find their views; init then
      // needs those views for the labels and the wheel.
      setContentView(R.layout.personal_3_1_4_1_about_persional_choose_age);
      findViewById();
      init();
      setListener();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The hardware back key cancels: the caller gets RESULT_CANCELED and no birthday extra.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         setResult(RESULT_CANCELED);
         this.finish();
      }
      return false;
   }

   @Override
   protected void setListener() {
      // 返回
      backLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The on-screen back control acts as confirm: the current birthday goes back in
            // milliseconds under "birthday", the same key init reads, with RESULT_OK.
            Intent data = new Intent();
            data.putExtra("birthday", birthday.getTime());
            setResult(RESULT_OK, data);
            AboutPersionalEditAgeActivity.this.finish();
         }
      });
      
      // Same return path for the alternate nav bar's back control.
      backLayout2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent data = new Intent();
            data.putExtra("birthday", birthday.getTime());
            setResult(RESULT_OK, data);
            AboutPersionalEditAgeActivity.this.finish();
         }
      });
   }
}
