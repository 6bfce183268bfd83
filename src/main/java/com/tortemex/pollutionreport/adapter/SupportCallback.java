/*
 * Receives the reply to the add-favorite request that SupportClickListener starts, along with the
 * count shown before the click. The click already styled the row as supported and raised the
 * model's count but left the count text alone. On success the text becomes count+1 and a local
 * support record is stored. A reply that is not SUCCESS, or has a null result, changes nothing.
 */
package com.tortemex.pollutionreport.adapter;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.callback.MapCallback;
import com.tortemex.pollutionreport.callback.ResultStatus;
import com.tortemex.pollutionreport.report.AppPreferences;

import java.util.HashMap;

/**
 * Handles the add-favorite reply. onError puts the row back to unsupported and the model back to
 * the pre-click count; nothing was stored.
 */
class SupportCallback implements MapCallback {
	final SupportClickListener clickHandler;
	final int countBeforeClick;
	SupportCallback(SupportClickListener clickHandler,int countBeforeClick){
		this.clickHandler=clickHandler;
		this.countBeforeClick=countBeforeClick;
	}
	@Override
	public void onError(HashMap result, ResultStatus code) {
		clickHandler.holder.supportContainer.setBackgroundResource(R.drawable.exp_unsupport_shape);
		clickHandler.holder.supportIcon.setImageResource(R.drawable.icon_support_gray);
		clickHandler.holder.supportCount.setTextColor(clickHandler.holder.adapter.context.getResources().getColor(R.color.exp_unsupport_color));
		// The click never changed the count text, so only the styling and the model need
		// restoring.
		clickHandler.model.setFav(""+countBeforeClick);
	}

	@Override
	public void onResult(HashMap result, ResultStatus code) {
		if(code==ResultStatus.SUCCESS){
			if(result!=null){
				clickHandler.holder.supportCount.setText(""+(countBeforeClick+1));
				//点赞成功，保存点赞记录
				AppPreferences.saveSupported(clickHandler.holder.adapter.context, 
						clickHandler.model.getReportId(),clickHandler.model.getGuid(),
						DeviceUtils.getDeviceId(clickHandler.holder.adapter.context));
			}
		}
	}

}
