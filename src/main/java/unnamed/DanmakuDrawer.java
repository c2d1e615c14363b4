/*
 * Turns DanmakuEntity data into styled DanmakuItem objects and hands each one to a registered
 * DanmakuView. Views are held through weak references, so the drawer does not keep a discarded
 * view alive, and displayDanmaku picks the first or second registered view by a flag. buildDanmaku
 * uses an avatar layout with a level badge and nickname for type 1 entities, and a text-only
 * layout for all other types. release ends the drawer's use: it releases every live view and drops
 * the view list and the context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvora.goat.model.DanmakuEntity;
import com.hv.video.gg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 绘制弹幕
 */
public final class DanmakuDrawer {

    public Context context;
    public ArrayList<WeakReference<DanmakuView>> danmakuViews;

    public DanmakuDrawer(Context context) {
        // Keeps the application context, so the drawer does not hold on to the caller's own
        // context, such as an Activity.
        this.context = context.getApplicationContext();
        danmakuViews = new ArrayList<>();
    }

    /**
     * Registration order matters: index 0 is the default view and index 1 is the one used when
     * displayDanmaku's flag is true.
     */
    public void addView(DanmakuView danmakuView) {
        // Each view is cleared before it is registered. A null view is still stored, as a
        // reference that never resolves, so it keeps its index slot.
        if (danmakuView != null) {
            danmakuView.clear();
        }
        // The list is null after release, so from then on addView only clears the view.
        if (danmakuViews != null) {
            danmakuViews.add(new WeakReference<DanmakuView>(danmakuView));
        }
    }

    //显示弹幕，使用两个弹幕控件
    public void displayDanmaku(DanmakuEntity danmakuEntity, boolean isWalletContributeActivity) {
        if (danmakuViews != null) {
            // Needs one registered view, and two when the flag is true, or get throws
            // IndexOutOfBoundsException.
            WeakReference<DanmakuView> temDanmakuView = danmakuViews.get(0);
            if (isWalletContributeActivity) {
                temDanmakuView = danmakuViews.get(1);
            }
            DanmakuItem danmaku = buildDanmaku(danmakuEntity);
            // The item is dropped when the chosen view has already been collected.
            if (temDanmakuView != null && danmaku != null && temDanmakuView.get() != null) {
                temDanmakuView.get().addDanmaku(danmaku);
            }
        }
    }

    public final DanmakuItem buildDanmaku(DanmakuEntity danmakuEntity) {
        DanmakuItem danmaku = new DanmakuItem();
        danmaku.setPriority(1);
        //弹幕滚动离屏的时间
        danmaku.setDuration(50);
            //弹幕之间水平间隙
        danmaku.spacing = DensityUtil.dpToPx(context, 30);
        // Type 1 gets the avatar layout. Every other type, including unknown ones, gets text only.
        if (danmakuEntity.getType() == 1) { //显示头像
            //头像的宽高
            danmaku.avatarHeight = danmaku.avatarWidth = DensityUtil.dpToPx(context, 36);
            //头像
            Glide.with(context)
                    .asBitmap()
                    .load(danmakuEntity.getAvatar())
                    .placeholder(R.drawable.default_head)
                    .transform(new CircleCrop())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            danmaku.avatar = resource;
                        }
                    });
            //等级
            int iconResId = getLevelIcon(danmakuEntity.getLevel());
            // toBitmap returns null for drawables that are neither BitmapDrawable nor
            // NinePatchDrawable, so levelBitmap can be null.
            danmaku.levelBitmap = toBitmap(ContextCompat.getDrawable(context, iconResId)); //等级图标
            danmaku.levelBitmapWidth = DensityUtil.dpToPx(context, 48);      //等级图标的宽度
            danmaku.levelBitmapHeight = DensityUtil.dpToPx(context, 16);      //等级图标的高度
            danmaku.levelMargin = DensityUtil.dpToPx(context, 5);       //等级图标和弹幕的距离
            // Level text is shown only for levels 1 to 99. Levels 0, 100 and anything outside that
            // range show the icon alone; level 12, for example, shows the stage three icon with
            // text 12.
            if (danmakuEntity.getLevel() > 0 && danmakuEntity.getLevel() < 100) {
                danmaku.levelText = String.valueOf(danmakuEntity.getLevel());    //等级
                danmaku.levelTextColor = ContextCompat.getColor(context, R.color.white);  //等级颜色
                danmaku.levelTextSize = DensityUtil.spToPx(context, 12);    //等级文字大小
            }
            //昵称和弹幕文字
            String nickName = danmakuEntity.getName() + "：";
            String danmakuText = danmakuEntity.getText();
            SpannableString spannableString = new SpannableString(nickName + danmakuText);
            ForegroundColorSpan nameSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white));
            spannableString.setSpan(nameSpan, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //弹幕文字
            danmaku.textSize = DensityUtil.spToPx(context, 14);    //弹幕字号大小
            danmaku.textColor = ContextCompat.getColor(context, R.color.light_green); //弹幕字体颜色
            danmaku.textImageSpacing = DensityUtil.dpToPx(context, 5); //弹幕内文字和图片间距
            // Only the nickname part carries a color span; the message part is left unspanned.
            danmaku.text = spannableString;
                //弹幕背景（圆角）及padding
            danmaku.background = ContextCompat.getDrawable(context, R.drawable.corners_danmu);
            //左右上下间距
            danmaku.paddingLeft = DensityUtil.dpToPx(context, 15);
            danmaku.paddingTop = DensityUtil.dpToPx(context, 3);
            danmaku.paddingBottom = DensityUtil.dpToPx(context, 3);
            danmaku.paddingRight = DensityUtil.dpToPx(context, 15);
            danmaku.setAvatarVisible(true);
                  //弹幕点击事件
            danmaku.setOnClickListener(new OnDanmakuClickListener() {
                @Override
                public void onClick(DanmakuItem danmaku) {
                }
            });
        } else { //不显示头像
            //文字
            danmaku.textSize = DensityUtil.spToPx(context, 14);    //弹幕字号大小
            danmaku.textColor = ContextCompat.getColor(context, R.color.light_green); //弹幕字体颜色
            danmaku.textImageSpacing = DensityUtil.dpToPx(context, 5); //弹幕内文字和图片间距
            // Rich text takes priority over plain text, and it is parsed at 18sp, not at the 14sp
            // textSize set above.
            if (danmakuEntity.getRichText() != null) {
                danmaku.text = RichTextParser.parse(context, danmakuEntity.getRichText(), DensityUtil.spToPx(context, 18), false);
            } else {
                danmaku.text = danmakuEntity.getText();
            }
            //弹幕背景（圆角）及padding
            danmaku.background = ContextCompat.getDrawable(context, R.drawable.corners_danmu);
            //左右上下间距
            danmaku.paddingLeft = DensityUtil.dpToPx(context, 15);
            danmaku.paddingTop = DensityUtil.dpToPx(context, 3);
            danmaku.paddingBottom = DensityUtil.dpToPx(context, 3);
            danmaku.paddingRight = DensityUtil.dpToPx(context, 15);
            danmaku.setAvatarVisible(false);
        }
        return danmaku;
    }

    //drawable转bitmap
    public Bitmap toBitmap(Drawable drawable) {
        // getBitmap returns the drawable's own backing bitmap, so the result is shared with the
        // drawable rather than copied.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // A nine-patch is drawn at its intrinsic size into a new bitmap. RGB_565 is chosen
            // only when the drawable reports itself opaque, because that format has no alpha
            // channel.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            // Any other drawable type gives null, and so does a null drawable, because instanceof
            // is false for null.
            return null;
        }
    }

    public void release() {
        if (danmakuViews != null) {
            // Entries whose view was collected, or was stored as null, are skipped.
            for (WeakReference<DanmakuView> danmakuViewWeakReference : danmakuViews) {
                if (danmakuViewWeakReference != null) {
                    DanmakuView danmakuView = danmakuViewWeakReference.get();
                    if (danmakuView != null) {
                        danmakuView.release();
                    }
                }
            }
            danmakuViews.clear();
            // With the list gone, displayDanmaku does nothing, so the drawer cannot be used again
            // after release.
            danmakuViews = null;
        }
        context = null;
    }

        //不同阶段不同图标
    public int getLevelIcon(int level) {
        //0级和100级使用初始图标
        int iconResId = R.drawable.icon_level_stage_zero;
        // 0 and 100 keep the initial icon. 1–5, 6–10, 11–15, 16–20 and 21–25 map to stages one to
        // five, and every other value, such as 30, 150 or -1, falls through to stage six.
        if (level != 100 && level != 0) {
            if (level >= 1 && level <= 5) {
                iconResId = R.drawable.icon_level_stage_one;
            } else if (level >= 6 && level <= 10) {
                iconResId = R.drawable.icon_level_stage_two;
            } else if (level >= 11 && level <= 15) {
                iconResId = R.drawable.icon_level_stage_three;
            } else if (level >= 16 && level <= 20) {
                iconResId = R.drawable.icon_level_stage_four;
            } else if (level >= 21 && level <= 25) {
                iconResId = R.drawable.icon_level_stage_five;
            } else {
                iconResId = R.drawable.icon_level_stage_six;
            }
        }
        return iconResId;
    }
}
