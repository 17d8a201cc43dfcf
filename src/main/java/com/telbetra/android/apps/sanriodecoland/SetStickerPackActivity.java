package com.telbetra.android.apps.sanriodecoland;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.StickerPackInfo;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.image.SmartImageView;
import com.telbetra.android.util.AddStickerLoader;
import com.telbetra.android.util.ViewPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stickers of a content pack, titled with the pack name, as a strip of thumbnails above
 * a ViewPager with one large page per sticker. Thumbnails and pages are built in sticker-list
 * order, so a thumbnail's index, the pager's current item and the list index all name the same
 * sticker. The share, targeted share and save buttons each pass the current sticker to a new
 * AddStickerLoader, differing in whether they set a share intent or an image name. A result with
 * request code 200 deletes temp.png from the app's folder on external storage.
 */
public class SetStickerPackActivity extends Activity {
	private static final String LOG_TAG = SetStickerPackActivity.class.getName();
	private static final boolean IS_DEBUG = false;
	private ContentPackInfo contentPackInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_sticker_pack);

		contentPackInfo = getIntent().getExtras().getParcelable(Constant.CONTENT_PACK_INFO);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);		
		txtTitle.setText(contentPackInfo.getPackName());
		List<StickerPackInfo> stickerPackList = contentPackInfo.getStickerPackList();
		
		showStickerPack(stickerPackList);
		
		final ImageButton btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	private void showStickerPack(final List<StickerPackInfo> list) {
		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		final LinearLayout scrollSticker = (LinearLayout) findViewById(R.id.scrollSticker);
		ArrayList<LinearLayout> featureLayoutList = new ArrayList<LinearLayout>();
		int i = 0;
		// Each pass adds one thumbnail to scrollSticker and one page layout to featureLayoutList;
		// index is copied into a final local so each click listener keeps its own position.
		for(final StickerPackInfo info : list) {
			final int index = i;
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			SmartImageView image = new SmartImageView(this);
			image.setLayoutParams(rowParams);
			image.setPadding(0, 0, 10, 0);
			image.setBackgroundResource(android.R.color.white);
			image.setImageUrl(info.getImage());
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// The thumbnail shows the pre_loading_sticker drawable and takes that drawable's
			// intrinsic width and height, so every thumbnail view has the placeholder's size.
			Drawable loadingImage = getResources().getDrawable(R.drawable.pre_loading_sticker);
			int width = loadingImage.getIntrinsicWidth();
			int height = loadingImage.getIntrinsicHeight();
			image.setImageDrawable(loadingImage);
			image.setImageUrl(info.getImage());
			image.getLayoutParams().width = width;
			image.getLayoutParams().height = height;
			scrollSticker.addView(image);
			LinearLayout featureLayout = (LinearLayout) View.inflate(this, R.layout.set_sticker_pack_layout, null);
			SmartImageView imageSticker = (SmartImageView) featureLayout.findViewById(R.id.imageSticker);
			
			// Only the size of pre_loading_stickerbig is used here: the large image view takes its
			// intrinsic width and height, and the drawable itself is not shown.
			Drawable loadingBigImage = getResources().getDrawable(R.drawable.pre_loading_stickerbig);
			width = loadingBigImage.getIntrinsicWidth();
			height = loadingBigImage.getIntrinsicHeight();
			imageSticker.setImageUrl(info.getImage());
			imageSticker.getLayoutParams().width = width;
			imageSticker.getLayoutParams().height = height;

			featureLayoutList.add(featureLayout);
			i++;
		}
		// Pages appear in the order added, so page n shows the nth sticker in the list.
		viewPager.setAdapter(new ViewPagerAdapter(featureLayoutList));

		ImageView btShare = (ImageView) findViewById(R.id.btShare);
		btShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The generic share passes an ACTION_SEND intent with no type or target set here.
				final int index = viewPager.getCurrentItem();
				StickerPackInfo info = list.get(index);
				AddStickerLoader loader = new AddStickerLoader();
				loader.activity = SetStickerPackActivity.this;
				loader.stickerPackInfo = info;
				loader.shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				loader.execute();
			}
		});
		ImageView btShareLine = (ImageView) findViewById(R.id.btShareLine);
		btShareLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int index = viewPager.getCurrentItem();
				StickerPackInfo info = list.get(index);

				Activity activity = SetStickerPackActivity.this;
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				
				PackageManager pm = activity.getPackageManager();
				List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
				for (int i = 0; i < resInfo.size(); i++) {
					ResolveInfo ri = resInfo.get(i);
					String packageName = ri.activityInfo.packageName;
					String name = ri.activityInfo.name;
					if(packageName.startsWith("jp.naver.line.")) {
						shareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
						break;
					}
				}
				
				AddStickerLoader loader = new AddStickerLoader();
				loader.activity = activity;
				loader.stickerPackInfo = info;
				loader.shareIntent = shareIntent;
				loader.execute();
			}
		});
		
		ImageView btShareFacebook = (ImageView) findViewById(R.id.btShareFacebook);
		btShareFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int index = viewPager.getCurrentItem();
				StickerPackInfo info = list.get(index);

				Activity activity = SetStickerPackActivity.this;
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				
				PackageManager pm = activity.getPackageManager();
				List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
				// Same matching as the share button above, with a different package prefix.
				for (int i = 0; i < resInfo.size(); i++) {
					ResolveInfo ri = resInfo.get(i);
					String packageName = ri.activityInfo.packageName;
					String name = ri.activityInfo.name;
					if(packageName.startsWith("com.facebook.katana")) {
						shareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
						break;
					}
				}
				
				AddStickerLoader loader = new AddStickerLoader();
				loader.activity = activity;
				loader.stickerPackInfo = info;
				loader.shareIntent = shareIntent;
				loader.execute();
			}
		});
		
		ImageView btSave = (ImageView) findViewById(R.id.btSave);
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int index = viewPager.getCurrentItem();
				StickerPackInfo info = list.get(index);

				Activity activity = SetStickerPackActivity.this;
				AddStickerLoader loader = new AddStickerLoader();
				loader.activity = activity;
				loader.stickerPackInfo = info;
				// The image name joins the pack name and the page index; for example, pack
				// "Spring" on page 2 gives "Spring_2".
				loader.imageName = contentPackInfo.getPackName() + "_" + index;
				loader.execute();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 200) {
			// Only request code 200 is handled; the file is removed if present, and nothing
			// happens otherwise.
			String fileName = "temp.png";
			File sdDirectory = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME);
			File externalFile = new File(sdDirectory, fileName);
			
			if(externalFile.exists()) {
				externalFile.delete();
			}
		}
	}
}
