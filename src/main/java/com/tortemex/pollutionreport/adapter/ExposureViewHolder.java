/*
 * Caches one exposure row's views and fills them from a model in bind. Each bind replaces the
 * detail and support click listeners with new ones bound to the current model and position. It
 * styles the support button from the local support record and sets the text fields, letting a
 * locally saved like count override the model's. It then shows a single photo, a photo grid or no
 * photos.
 */
package com.tortemex.pollutionreport.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.model.ExposureModel;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.widget.ListGridView;

class ExposureViewHolder {
	final ExposureAdapter adapter;
	ExposureViewHolder(ExposureAdapter adapter) {
		this.adapter = adapter;
	}
	public ListGridView photos;
	public ImageView photoSingle;
	ImageView addrIcon;
	ImageView typeIcon;
	public TextView name;
	public TextView addr;
	public TextView type;
	public TextView time;
	Button detailButton;
	LinearLayout supportContainer;
	ImageView supportIcon;
	TextView supportCount;

	public void bind(ExposureModel model,int position) {
		detailButton.setOnClickListener(new DetailClickListener(this, model, position));
		// A row counts as supported when a record exists for this report, guid and device id.
		if(AppPreferences.isSupported(adapter.context, model.getReportId(), model.getGuid(), DeviceUtils.getDeviceId(adapter.context))){
			supportContainer.setBackgroundResource(R.drawable.exp_supported_shape);
			supportIcon.setImageResource(R.drawable.icon_support_pressed);
			supportCount.setTextColor(adapter.context.getResources().getColor(R.color.exp_supported_color));
		}else{
			supportContainer.setBackgroundResource(R.drawable.exp_unsupport_shape);
			supportIcon.setImageResource(R.drawable.icon_support_gray);
			supportCount.setTextColor(adapter.context.getResources().getColor(R.color.exp_unsupport_color));
		}
		supportContainer.setOnClickListener(new SupportClickListener(this, model));
		name.setText(model.getDesc());
		addr.setText(model.getLocation());
		time.setText(ExposureAdapter.DATE_FORMAT.format(model.getCtime()));
		//本地保存的点赞数和状态
		String[] supportData = AppPreferences.getSupportData(adapter.context,model.getReportId());
		// Saved data is a count and a state. States 0 and 1 take the saved count and write it into
		// the model, -1 shows the model's own count, and any other state or length leaves the text
		// as it was.
		if(supportData.length==2){
			switch (Integer.parseInt(supportData[1])) {
			case 0:
			case 1:
				model.setFav(supportData[0]);
				supportCount.setText(supportData[0]);
				break;
			case -1:
				supportCount.setText(model.getFav());
				break;
				default:
					break;
			}
		}
		
		if("1".equals(model.getReportType())){
			int type=model.getType();
			// Types outside 1 to 4 fall back to 1 in both the view and the model, which keeps the
			// array index in range; type 3 reads entry 2.
			if(type!=1 && type!=2 && type!=3 && type!=4){
				type=1;
				model.setType(1);
			}
			this.type.setText(ExposureAdapter.REPORT_TYPE_NAMES[type-1]);
		}else{
			this.type.setText("随便说说");
		}
		if(model.getPics()!=null && model.getPics().size()>0){
			// One picture loads the small-picture URL into the single image, while its click opens
			// the large-picture list at index 0; with more pictures the grid is built from the
			// large-picture list.
			if(model.getPics().size()==1){
				photos.setVisibility(View.GONE);
				photoSingle.setVisibility(View.VISIBLE);
				Picasso.with(adapter.context).load((String)model.getPics().get(0)).placeholder(R.drawable.img_defualt)
				.error(R.drawable.img_defualt).transform(new PhotoTransformation(adapter,true))
				.into(photoSingle);
				photoSingle.setOnClickListener(new ImageClickListener(adapter, model.getBPics(),0,false));
			}else{
				photos.setVisibility(View.VISIBLE);
				photoSingle.setVisibility(View.GONE);
				PhotoGridAdapter photoGridAdapter=new PhotoGridAdapter(adapter, model.getBPics());
				photos.setAdapter(photoGridAdapter);
			}
		}else{
			photos.setVisibility(View.GONE);
			photoSingle.setVisibility(View.GONE);
		}
	}

}
