/*
 * Shows one zoomable image, loaded with Picasso from the "url" argument, and forwards the image
 * view's small-photo state to a PhotoSmallListener. The root view is inflated once and reused by
 * later onCreateView calls after it is detached from its old parent, while the image load and view
 * setup run again each time. The "all" argument is passed to ZoomImageView.setAllowAll. The zoom
 * is reset whenever the fragment's user-visible hint changes.
 */
package com.tortemex.pollutionreport.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.DisplayUtils;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.widget.OnPhotoIsSmallListener;
import com.tortemex.pollutionreport.widget.ZoomImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示图片的fragment
 *
 */
public class ImageShowFragment extends Fragment implements OnPhotoIsSmallListener{

    private View rootView;
    private ZoomImageView zoomImageView;
    private String url = "";
    private boolean showAll;
    private PhotoSmallListener photoSmallListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            showAll = arguments.getBoolean("all");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view cannot be added to a second parent, so a kept root view is removed from its old
        // container before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_image_show, container, false);
        }
        zoomImageView = (ZoomImageView) rootView.findViewById(R.id.zoomImageView);
        zoomImageView.setOnPhotoIsSmallListener(this);
        zoomImageView.setActivity(getActivity());
        zoomImageView.setAllowAll(showAll);
        // Skips loading when the argument was missing or empty. url stays "" with no arguments and
        // becomes null when the Bundle lacks "url".
        if (!("".equals(url)) && url != null) {
            // If the download fails, Picasso shows img_defualt instead.
            Picasso.with(getActivity()).load(resizeUrl(url)).error(R.drawable.img_defualt).into(zoomImageView);
        }

        return rootView;
    }


    /**
     * Replaces the path segment that follows the host prefix in the pattern with a size spec built
     * from the display size. For example, width 1080 and height 1920 give mw1080_mh1920_q70. A URL
     * without that prefix, or without a segment after it, is returned unchanged.
     */
    private String resizeUrl(String originalUrl) {
        Pattern pattern = Pattern.compile("(?<=http://img.example/)[^/]+");
        Matcher matcher = pattern.matcher(originalUrl);
        if (matcher.find()) {
            String sizeSegment = matcher.group();
            LogUtil.logErrorTag("", sizeSegment);
            String replace = String.format("mw%s_mh%s_q70", DisplayUtils.getDisplayWidth(getActivity()), DisplayUtils.getDisplayHeight(getActivity()));
            // replaceFirst replaces only the first match; the lookbehind keeps the prefix itself
            // out of the match, so only the segment changes.
            originalUrl = matcher.replaceFirst(replace);

        }
        return originalUrl;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // zoomImageView is null until onCreateView has run, because this hint can arrive before
        // the view exists.
        if (zoomImageView != null) {
            zoomImageView.resetMatrix();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 将图片是否为小图的状态转给监听者
     */
    @Override
    public void onPhotoIsSmall(boolean isSmall) {
        // Both branches forward the same flag value; nothing is sent while no listener is set.
        if (isSmall) {
            if (photoSmallListener != null) {
                photoSmallListener.onPhotoSmall(true);
            }

        } else {
            if (photoSmallListener != null) {
                photoSmallListener.onPhotoSmall(false);
            }
        }
    }

    public void setPhotoSmallListener(PhotoSmallListener photoSmallListener) {
        this.photoSmallListener = photoSmallListener;
    }
}
