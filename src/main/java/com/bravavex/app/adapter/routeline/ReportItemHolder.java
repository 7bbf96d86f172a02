package com.bravavex.app.adapter.routeline;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

/**
 * Plain field bag for one evaluation row's views. Nothing in this class sets the view fields, so
 * each stays null until something assigns it.
 */
class ReportItemHolder {
	final EvaluateListAdapter adapter;
	RelativeLayout firstLayout;
	RelativeLayout secondLayout;
	ImageView firstImage;
	TextView firstText;
	TextView secondText;
	TextView thirdText;
	RelativeLayout thirdLayout;
	TextView fourthText;
	TextView fifthText;
	TextView sixthText;
	ImageView secondImage;
	CircularImage avatarView;
	TextView seventhText;
	TextView eighthText;
	TextView ninthText;
	RelativeLayout fourthLayout;
	RelativeLayout fifthLayout;
	LinearLayout container;
	ImageView thirdImage;
	TextView tenthText;
	ImageView fourthImage;
	ImageView fifthImage;
	ImageView sixthImage;
	ImageView seventhImage;
	ImageView eighthImage;
	TextView eleventhText;
	TextView twelfthText;
	ImageView ninthImage;
	ImageView tenthImage;
	ImageView eleventhImage;
	ImageView twelfthImage;
	ImageView thirteenthImage;
	TextView thirteenthText;
	TextView fourteenthText;
	ImageView fourteenthImage;
	ImageView fifteenthImage;
	ImageView sixteenthImage;
	ImageView seventeenthImage;
	ImageView eighteenthImage;
	TextView fifteenthText;
	TextView sixteenthText;
	ImageView nineteenthImage;
	ImageView twentiethImage;
	ImageView twentyFirstImage;
	ImageView twentySecondImage;
	ImageView twentyThirdImage;
	TextView seventeenthText;
	TextView eighteenthText;
	ImageView twentyFourthImage;
	ImageView twentyFifthImage;
	ImageView twentySixthImage;
	ImageView twentySeventhImage;
	ImageView twentyEighthImage;
	ImageView twentyNinthImage;
	ImageView thirtiethImage;
	ImageView thirtyFirstImage;
	
	/**
	 * Only the owning adapter is set here. The field is final, so a holder stays tied to the
	 * adapter that created it.
	 */
	ReportItemHolder(EvaluateListAdapter adapter){
		this.adapter = adapter;
	}
	
}
