/*
 * Holds view references for one row of an EvaluateListAdapter list, with a RelativeLayout,
 * ImageView, TextView, LinearLayout or CircularImage field for each child view. The constructor
 * sets only the owning adapter reference. Every view field is package-private and starts as null
 * until code in the same package assigns it. Because the fields carry generic numbered names, the
 * layout ids they are bound to, rather than their names, show what each one holds.
 */
package com.bravavex.app.adapter.routeline;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.widget.CircularImage;

class ReportItemHolder {
	final EvaluateListAdapter adapter;
	RelativeLayout reportLayout;
	RelativeLayout layout3;
	ImageView imageView1;
	TextView textView1;
	TextView textView2;
	TextView textView3;
	RelativeLayout evaluateLayout;
	TextView textView4;
	TextView textView5;
	TextView textView6;
	ImageView imageView2;
	CircularImage avatarView;
	TextView textView7;
	TextView textView8;
	TextView textView9;
	RelativeLayout praiseLayout;
	RelativeLayout expandLayout;
	LinearLayout layout4;
	ImageView imageView3;
	TextView textView10;
	ImageView imageView4;
	ImageView imageView5;
	ImageView imageView6;
	ImageView imageView7;
	ImageView imageView8;
	TextView textView11;
	TextView textView12;
	ImageView imageView9;
	ImageView imageView10;
	ImageView imageView11;
	ImageView imageView12;
	ImageView imageView13;
	TextView textView13;
	TextView textView14;
	ImageView imageView14;
	ImageView imageView15;
	ImageView imageView16;
	ImageView imageView17;
	ImageView imageView18;
	TextView textView15;
	TextView textView16;
	ImageView imageView19;
	ImageView imageView20;
	ImageView imageView21;
	ImageView imageView22;
	ImageView imageView23;
	TextView textView17;
	TextView textView18;
	ImageView imageView24;
	ImageView imageView25;
	ImageView imageView26;
	ImageView imageView27;
	ImageView imageView28;
	ImageView imageView29;
	ImageView imageView30;
	ImageView imageView31;
	
	ReportItemHolder(EvaluateListAdapter adapter){
		this.adapter = adapter;
	}
	
}
