/*
 * Holds one content pack: its id, name and free value, icon, wallpaper and sticker lists, preview
 * image lists, paging and notification text and a nested MyThemesInfo, all as plain get/set
 * fields. It implements Parcelable so it can be written to a Parcel and rebuilt: writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.telbetra.android.apps.sanriodecoland.contentpack;

import android.os.Parcel;
import android.os.Parcelable;

import com.telbetra.android.apps.sanriodecoland.mythemes.MyThemesInfo;

import java.util.ArrayList;

public class ContentPackInfo implements Parcelable {
	
	private String packId;
	private String packName;
	private String free;
	/**
	 * The lists start empty, not null, because the Parcel constructor fills these same instances
	 * with readTypedList and readStringList.
	 */
	private ArrayList<IconPackInfo> iconPackList = new ArrayList<IconPackInfo>();
	private ArrayList<String> previewPackList = new ArrayList<String>();
	private ArrayList<String> previewDecoList = new ArrayList<String>();
	private ArrayList<WallpaperPackInfo> wallpaperPackList = new ArrayList<WallpaperPackInfo>();
	private ArrayList<StickerPackInfo> stickerPackList = new ArrayList<StickerPackInfo>();
    /**
     * Paging and notification values are all kept as Strings; nothing in this class parses them.
     */
    private String pageIndex;
    private String fCurrentPageAmount;
    private String tCurrentPageAmount;
    private String totalAmount;
    private String totalPage;
    private String packTypeId;
    private String categoryId;
    private String titleNotify;
    private String msgNotify;
    private String updateTimeNotify;
    private MyThemesInfo myThemesInfo;
	
	/**
	 * Leaves every String field and myThemesInfo null and every list empty until the setters run.
	 */
	public ContentPackInfo() {}
	
	/**
	 * Must read in exactly the order writeToParcel writes; moving, adding or removing one field on
	 * either side shifts every later read onto the wrong value.
	 */
	public ContentPackInfo(Parcel in) {
        packId = in.readString();
        packName = in.readString();
        free = in.readString();
        // Each typed list is read back with its element class's CREATOR.
        in.readTypedList(iconPackList, IconPackInfo.CREATOR);
        in.readStringList(previewPackList);
        in.readStringList(previewDecoList);
        in.readTypedList(wallpaperPackList, WallpaperPackInfo.CREATOR);
        in.readTypedList(stickerPackList, StickerPackInfo.CREATOR);
        pageIndex = in.readString();
        fCurrentPageAmount = in.readString();
        tCurrentPageAmount = in.readString();
        totalAmount = in.readString();
        totalPage = in.readString();
        packTypeId = in.readString();
        categoryId = in.readString();
        titleNotify = in.readString();
        msgNotify = in.readString();
        updateTimeNotify = in.readString();
        // Uses this class's loader to rebuild the nested MyThemesInfo; it comes back null when
        // null was written.
        myThemesInfo = in.readParcelable(
                getClass().getClassLoader());
    }

	public String getPackId() {
		return packId;
	}

	public void setPackId(String pack_id) {
		this.packId = pack_id;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String name) {
		this.packName = name;
	}
	
	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public ArrayList<IconPackInfo> getIconPackList() {
		// Returns the live list, so callers can add items in place without calling the setter.
		return iconPackList;
	}

	/**
	 * Replaces the list reference rather than copying it, so later changes to the caller's list
	 * show here and in what writeToParcel writes.
	 */
	public void setIconPackList(ArrayList<IconPackInfo> iconPackList) {
		this.iconPackList = iconPackList;
	}
	
	public ArrayList<String> getPreviewPackList() {
		return previewPackList;
	}

	public void setPreviewPackList(ArrayList<String> previewPackList) {
		this.previewPackList = previewPackList;
	}
	
	public ArrayList<String> getPreviewDecoList() {
		return previewDecoList;
	}

	public void setPreviewDecoList(ArrayList<String> previewDecoList) {
		this.previewDecoList = previewDecoList;
	}

	public ArrayList<WallpaperPackInfo> getWallpaperPackList() {
		return wallpaperPackList;
	}

	public void setWallpaperPackList(ArrayList<WallpaperPackInfo> wallpaperPackList) {
		this.wallpaperPackList = wallpaperPackList;
	}

	public ArrayList<StickerPackInfo> getStickerPackList() {
		return stickerPackList;
	}

	public void setStickerPackList(ArrayList<StickerPackInfo> stickerPackList) {
		this.stickerPackList = stickerPackList;
	}

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getfCurrentPageAmount() {
        return fCurrentPageAmount;
    }

    public void setfCurrentPageAmount(String fCurrentPageAmount) {
        this.fCurrentPageAmount = fCurrentPageAmount;
    }

    public String gettCurrentPageAmount() {
        return tCurrentPageAmount;
    }

    public void settCurrentPageAmount(String tCurrentPageAmount) {
        this.tCurrentPageAmount = tCurrentPageAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getPackTypeId() {
        return packTypeId;
    }

    public void setPackTypeId(String packTypeId) {
        this.packTypeId = packTypeId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitleNotify() {
        return titleNotify;
    }

    public void setTitleNotify(String titleNotify) {
        this.titleNotify = titleNotify;
    }

    public String getMsgNotify() {
        return msgNotify;
    }

    public void setMsgNotify(String msgNotify) {
        this.msgNotify = msgNotify;
    }

    public String getUpdateTimeNotify() {
        return updateTimeNotify;
    }

    public void setUpdateTimeNotify(String updateTimeNotify) {
        this.updateTimeNotify = updateTimeNotify;
    }

    public MyThemesInfo getMyThemesInfo() {
        return myThemesInfo;
    }

    public void setMyThemesInfo(MyThemesInfo myThemesInfo) {
        this.myThemesInfo = myThemesInfo;
    }

    /**
     * Returns 0, so no special contents such as file descriptors are flagged.
     */
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packId);
        dest.writeString(packName);
        dest.writeString(free);
        dest.writeTypedList(iconPackList);
        dest.writeStringList(previewPackList);
        dest.writeStringList(previewDecoList);
        dest.writeTypedList(wallpaperPackList);
        dest.writeTypedList(stickerPackList);
        dest.writeString(pageIndex);
        dest.writeString(fCurrentPageAmount);
        dest.writeString(tCurrentPageAmount);
        dest.writeString(totalAmount);
        dest.writeString(totalPage);
        dest.writeString(packTypeId);
        dest.writeString(categoryId);
        dest.writeString(titleNotify);
        dest.writeString(msgNotify);
        dest.writeString(updateTimeNotify);
        // The flags are passed on, so the nested object is written in the same write context.
        dest.writeParcelable(myThemesInfo, flags);
	}
	
	/**
	 * Android finds this field by name to rebuild instances; newArray lets it build typed arrays
	 * of them.
	 */
	public static final Parcelable.Creator<ContentPackInfo> CREATOR 
    	= new Parcelable.Creator<ContentPackInfo>() {

		public ContentPackInfo createFromParcel(Parcel in) {
			return new ContentPackInfo(in);
		}

		public ContentPackInfo[] newArray(int size) {
			return new ContentPackInfo[size];
		}
	};

}
