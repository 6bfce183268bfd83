/*
 * Toggles a row's support on tap. With a local support record, it takes one off the displayed
 * count, restyles the row, updates the model and deletes the record without sending any request.
 * Without one, it styles the row as supported, plays the support animation, raises the model's
 * count and sends addFavorite, leaving the text and the local record to SupportCallback.
 */
package com.tortemex.pollutionreport.adapter;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.model.ExposureModel;
import com.tortemex.pollutionreport.report.AppPreferences;

class SupportClickListener implements View.OnClickListener{
	final ExposureViewHolder holder;
	final ExposureModel model;
	SupportClickListener(ExposureViewHolder holder,ExposureModel model){
		this.holder=holder;
		this.model=model;
	}
	@Override
	public void onClick(View v) {
		if(AppPreferences.isSupported(holder.adapter.context, model.getReportId(), model.getGuid(), DeviceUtils.getDeviceId(holder.adapter.context))){
			// The displayed text is the source of the count: "5" becomes 4 in both the text and
			// the model.
			int count=Integer.parseInt(holder.supportCount.getText().toString());
			holder.supportContainer.setBackgroundResource(R.drawable.exp_unsupport_shape);
			holder.supportIcon.setImageResource(R.drawable.icon_support_gray);
			holder.supportCount.setTextColor(holder.adapter.context.getResources().getColor(R.color.exp_unsupport_color));
			model.setFav(""+(count-1));
			holder.supportCount.setText(""+(count-1));
			AppPreferences.removeSupported(holder.adapter.context, model.getReportId());
		}else{
			int count=Integer.parseInt(holder.supportCount.getText().toString());
			holder.supportContainer.setBackgroundResource(R.drawable.exp_supported_shape);
			holder.supportIcon.setImageResource(R.drawable.icon_support_pressed);
			holder.supportIcon.clearAnimation();
			holder.supportIcon.startAnimation(AnimationUtils.loadAnimation(holder.adapter.context, R.anim.support_anim));
			holder.supportCount.setTextColor(holder.adapter.context.getResources().getColor(R.color.exp_supported_color));
			// With "5" shown, the model now holds 6 and the text stays 5 until success; an error
			// puts the model back to 5.
			model.setFav(""+(count+1));
			ApiClient.addFavorite(holder.adapter.context, model.getReportId(),
					DeviceUtils.getDeviceId(holder.adapter.context), new SupportCallback(this,count));
		}
	}

}
