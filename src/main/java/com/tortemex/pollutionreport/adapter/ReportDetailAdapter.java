/*
 * Shows one report and its comments in a list: row 0 is the report and rows 1 to n are comments,
 * each with its own layout and view type. getView inflates or reuses a holder for the row's type.
 * The report row goes through bindDetail, which fills the poster's avatar and name, the report
 * type, address, text, time and photos. A comment row shows the commenter's name in colour ahead
 * of the text. Photo sizes derive from itemSize, and thirdParams is shared with
 * ExposurePhotoAdapter cells.
 */
package com.tortemex.pollutionreport.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.DisplayUtils;
import com.tortemex.pollutionreport.model.ExposureModel;
import com.tortemex.pollutionreport.model.GainCommentModel;
import com.tortemex.pollutionreport.widget.ListGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ReportDetailAdapter extends BaseAdapter
{

    /**
     * Formats the report time as month, day, hour and minute; this one instance is shared by all
     * adapters.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat ("MM月dd日 HH:mm");
    /**
     * Labels for report types 1 to 4, read at index type minus 1.
     */
    private static final String[]         reportTypes = new String[]
                                                      { "汽车尾气", "工业污染", "建筑施工", "餐饮油烟" };

    Context                               context;
    /**
     * Replaced on every bind of row 0, so it holds the report holder bound most recently.
     */
    private ExposureItemHolder            detailHolder;
    private ExposureModel                 exposure;
    private ArrayList                     comments;
    private int                           itemSize;
    private LinearLayout.LayoutParams     fullParams;
    LinearLayout.LayoutParams             thirdParams;

    public ReportDetailAdapter (Context context, ExposureModel exposure, ArrayList comments)
    {
        this.context = context;
        this.exposure = exposure;
        this.comments = comments;
        // Example: if the screen is 1080 px wide and dip2px gives 138 for 46 dp, itemSize is 942
        // and each photo cell is 314 px high.
        itemSize = DisplayUtils.getScreenWidth (this.context) - DisplayUtils.dip2px (this.context, 46.0F);
        fullParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        thirdParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, itemSize / 3);
    }

    @Override
    public int getCount ()
    {
        // One row more than there are comments: 3 comments give 4 rows and an empty list gives 1.
        // A null list gives 0, so the report itself is not shown either.
        return comments == null ? 0 : comments.size () + 1;
    }

    @Override
    public Object getItem (int position)
    {
        // Position 0 is the report; position p maps to comment p minus 1.
        return comments == null ? null : position == 0 ? exposure : comments.get (position - 1);
    }

    @Override
    public long getItemId (int position)
    {
        return position;
    }

    @Override
    public View getView (int position, View view, ViewGroup viewGroup)
    {
        // getViewTypeCount declares two types, so a recycled view handed back here comes from a
        // row of the same type and its tag is the matching holder.
        int itemViewType = getItemViewType (position);

        if (itemViewType == 0)
        {
            ExposureItemHolder holder = null;
            if (view == null)
            {
                view = LayoutInflater.from (context).inflate (R.layout.layout_detail_body, null);
                holder = new ExposureItemHolder (this);
                holder.avatar = (ImageView) view.findViewById (R.id.img_detail_user_pic);
                holder.name = (TextView) view.findViewById (R.id.txt_detail_user_nickname);
                holder.typeText = (TextView) view.findViewById (R.id.txt_detail_report_type);
                holder.addressText = (TextView) view.findViewById (R.id.txt_detail_report_address);
                holder.contentText = (TextView) view.findViewById (R.id.txt_detail_report_content);
                holder.singlePhoto = (ImageView) view.findViewById (R.id.img_detail_single_pic);
                holder.photos = (ListGridView) view.findViewById (R.id.grid_detail_mutil_pics);
                holder.timeText = (TextView) view.findViewById (R.id.txt_detail_report_time);
                holder.addressContainer = (LinearLayout) view.findViewById (R.id.linear_detail_report_address_container);
                holder.commentCount = (TextView) view.findViewById (R.id.txt_detail_body_comment);
                view.setTag (holder);
            }
            else
            {

                holder = (ExposureItemHolder) view.getTag ();
            }

            // The photo grid is reset to fill its parent on every bind.
            holder.photos.setLayoutParams (fullParams);
            setDetailHolder (holder);
            bindDetail (holder, exposure);
        }
        else if (itemViewType == 1)
        {

            ReportTextHolder holder = null;
            if (view == null)
            {
                view = LayoutInflater.from (context).inflate (R.layout.item_detail_list_comment, null);
                holder = new ReportTextHolder (this);
                holder.commentText = (TextView) view.findViewById (R.id.txt_item_detail_list_comment);
                view.setTag (holder);
            }
            else
            {
                holder = (ReportTextHolder) view.getTag ();
            }

            // Row 1 shows comment 0, row 2 shows comment 1, and so on.
            if (comments != null && comments.size () > 0)
            {
                GainCommentModel comment = (GainCommentModel) comments.get (position - 1);

                if (comment != null)
                {
                    String name = comment.getCommentUserName ();
                    // That one account name is shown as a fixed label instead.
                    if ("IfengProtection".equals (name))
                    {
                        name = "游客";
                    }
                    // Full-width characters in both the name and the content are converted before
                    // colouring.
                    String txt = name + ":" + comment.getCommentContent ();
                    SpannableStringBuilder style = new SpannableStringBuilder (toHalfWidth (txt));
                    // toHalfWidth maps char for char, so name.length() still ends the name inside
                    // the converted text and only the name is coloured.
                    style.setSpan (new ForegroundColorSpan (context.getResources ().getColor (R.color.blue_detail_comment)), 0, name.length (), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.commentText.setText (style);
                }
            }
        }
        return view;
    }

    /**
     * Maps full-width forms to their ASCII counterparts one character at a time, so the length
     * never changes. The ideographic space U+3000 becomes a plain space, and U+FF01 to U+FF5E move
     * down by 65248 (0xFEE0). For example, U+FF21 is 65313, and minus 65248 gives 65, which is
     * 'A'. All other characters are kept, and a null string throws.
     */
    public static String toHalfWidth (String s)
    {
        char c[] = s.toCharArray ();
        for (int i = 0; i < c.length; i++)
        {
            if (c[i] == '\u3000')
            {
                c[i] = ' ';
            }
            else if (c[i] > '\uFF00' && c[i] < '\uFF5F')
            {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String (c);
    }

    @Override
    public int getItemViewType (int position)
    {
        // Row 0 is type 0, the report; every other row is type 1, a comment.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount ()
    {
        return 2;
    }

    public ExposureItemHolder getDetailHolder ()
    {
        return detailHolder;
    }

    public void setDetailHolder (ExposureItemHolder detailHolder)
    {
        this.detailHolder = detailHolder;
    }

    /**
     * For a null report it only hides both photo views. A guid that is non-empty and not the text
     * null marks a named poster: the avatar URL is loaded if present, else the bundled user icon,
     * and the nickname is shown if present. With no nickname, or for an anonymous poster, the name
     * is the province plus a fixed suffix when the location is not the unknown marker and province
     * and city are non-empty. Otherwise it is the bare suffix.
     */
    private void bindDetail (ExposureItemHolder holder, ExposureModel notice)
    {
        if (notice != null)
        {
            // Holds the single avatar source for the preview opened from the avatar; a bundled
            // asset path is used when there is no avatar URL.
            ArrayList images = new ArrayList ();
            if (!"".equals (notice.getGuid ()) && notice.getGuid () != null && !"null".equals (notice.getGuid ()))//不是匿名用户
            {

                images.clear ();

                if ("".equals (notice.getAvatar ()) || notice.getAvatar () == null || "null".equals (notice.getAvatar ()))
                {
                    images.add ("file:///android_asset/icon_user_gray_detail.png");
                    Picasso.with (context).load (R.drawable.icon_user_detail).error (R.drawable.icon_user_detail).transform (new ImageTransformation (this)).into (holder.avatar);
                }
                else
                {
                    images.add (notice.getAvatar ());
                    Picasso.with (context).load (notice.getAvatar ()).error (R.drawable.icon_user_detail).transform (new ImageTransformation (this)).into (holder.avatar);
                }
                if ("".equals (notice.getNick ()) || notice.getNick () == null || "null".equals (notice.getNick ()))
                {

                    if (!"未知".equals (notice.getLocation ()) && !"".equals (notice.getProvince ()) && !"".equals (notice.getCity ()))
                    {
                        holder.name.setText (notice.getProvince () + "网友");
                    }

                    else
                    {
                        holder.name.setText ("网友");
                    }

                }
                else
                {
                    holder.name.setText (notice.getNick ());
                }
            }
            else
            {
                images.clear ();
                images.add ("file:///android_asset/icon_user_gray_detail.png");
                Picasso.with (context).load (R.drawable.icon_user_detail).error (R.drawable.icon_user_detail).transform (new ImageTransformation (this)).into (holder.avatar);

                if (!"未知".equals (notice.getLocation ()) && !"".equals (notice.getProvince ()) && !"".equals (notice.getCity ()))
                {
                    holder.name.setText (notice.getProvince () + "网友");
                }
                else
                {
                    holder.name.setText ("网友");
                }

            }

            // Report type 1 is a categorised report. A type outside 1 to 4 is reset to 1, in the
            // model as well, so type 7 shows reportTypes[0], and the address row is shown. Any
            // other report type gets a fixed free-text label and hides the address row.
            if ("1".equals (notice.getReportType ()))
            {
                int type = notice.getType ();
                if (type != 1 && type != 2 && type != 3 && type != 4)
                {
                    notice.setType (1);
                    type = 1;
                }
                holder.typeText.setText (reportTypes[type - 1]);
                holder.addressContainer.setVisibility (View.VISIBLE);
            }
            else
            {
                holder.typeText.setText ("随便说说");
                holder.addressContainer.setVisibility (View.GONE);
            }

            holder.addressText.setText (notice.getAddress ());
            holder.contentText.setText (notice.getDesc ());
            holder.timeText.setText (dateFormat.format (notice.getCtime ()));
            // The avatar preview gets showAll true and starts at index 0 of its one-entry list.
            holder.avatar.setOnClickListener (new ImagePreviewClickListener (this, images, 0, true));

        }
        ArrayList photos = notice == null ? null : notice.getPics ();
        if (photos != null && photos.size () > 0)
        {
            // One photo goes into the large single view; two or more fill the grid through a new
            // ExposurePhotoAdapter on each bind.
            if (photos.size () == 1)
            {
                holder.singlePhoto.setVisibility (View.VISIBLE);
                holder.photos.setVisibility (View.GONE);
                Picasso.with (context).load ((String) photos.get (0)).error (R.drawable.img_defualt).into (holder.singlePhoto);
                holder.singlePhoto.setOnClickListener (new ImagePreviewClickListener (this, photos, 0, false));
            }
            else
            {
                holder.singlePhoto.setVisibility (View.GONE);
                holder.photos.setVisibility (View.VISIBLE);
                ExposurePhotoAdapter photoAdapter = new ExposurePhotoAdapter (this, photos);
                holder.photos.setAdapter (photoAdapter);
            }
        }
        else
        {
            holder.singlePhoto.setVisibility (View.GONE);
            holder.photos.setVisibility (View.GONE);
        }
    }
}
