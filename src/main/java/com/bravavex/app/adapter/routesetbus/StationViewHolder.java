/*
 * View holder for RouteSetBusDetailStationAdapter rows. It caches every view a station row may
 * use: time and notice views, station name and sequence, avatars with value texts, GIF views, line
 * segment images, and paired One and Two sets of car count, number, image, layout and logo views.
 * It holds only view references plus the owning adapter, so a recycled row skips repeated
 * findViewById calls. Nothing in it enforces which fields are set; a field left unassigned stays
 * null.
 */
package com.bravavex.app.adapter.routesetbus;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.widget.CircularImage;

class StationViewHolder{
		TextView timeText;
		RelativeLayout noticeLayout;
		TextView noticeText;
		ImageView bellIcon;
		ImageView warnIcon;
		ImageView clockIcon;
		RelativeLayout stationLayout;
		TextView valueText;
		CircularImage avatarImage;
		RelativeLayout bottomLayout;
		GifView bottomGifView;
		RelativeLayout lastLayout;
		ImageView lastIcon;
		TextView valueText2;
		CircularImage avatarImage2;
		RelativeLayout headLayout;
		ImageView headIcon;
		TextView headText;
		ImageView statusIcon;
		GifView topGifView;
		RelativeLayout seqLayout;
		ImageView seqIcon;
		TextView nameText;
		ImageView nameIcon;
		RelativeLayout wrapLayout;
		ImageView wrapIcon;
		RelativeLayout busLayout;
		RelativeLayout extraLayout;
		TextView extraText;
		ImageView extraIcon;
		
		/**
		 * The owning adapter, fixed at construction; the holder itself never calls it.
		 */
		final RouteSetBusDetailStationAdapter outerAdapter;
		
		RelativeLayout carCountOneLayout;
		TextView carCountOneText;
		RelativeLayout carCountTwoLayout;
		TextView carCountTwoText;
		RelativeLayout carNumberOneLayout;
		TextView carNumberOneText;
		RelativeLayout carNumberTwoLayout;
		TextView carNumberTwoText;
		GifView carOneGif;
		ImageView carOneImage;
		RelativeLayout carOneLayout;
		GifView carTwoGif;
		ImageView carTwoImage;
		RelativeLayout carTwoLayout;
		ImageView circlePointImage;
		CircularImage headImage;
		CircularImage headImage2;
		ImageView lineOneImage;
		ImageView lineThreeImage;
		ImageView lineTwoImage;
		ImageView logoOneImage;
		ImageView logoTwoImage;
		RelativeLayout mainLayout1;
		ImageView noticeImage;
		RelativeLayout rootLayout;
		ImageView stationNameOneBg;
		RelativeLayout stationNameOneLayout;
		TextView stationNameOneText;
		TextView stationNameTwoText;
		TextView stationSeqText;

		StationViewHolder(RouteSetBusDetailStationAdapter outerAdapter){
			this.outerAdapter=outerAdapter;
		}
	}
