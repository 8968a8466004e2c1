package com.fenreria.sdk;

/**
 * Each field is tagged with the asset id it binds to. toString lists them in declaration order,
 * not id order.
 */
public class RewardedVideo1AdObject extends AdObject {
    @AssetBinding.Asset(id = 1)
    private AdAssets.Text title;

    @AssetBinding.Asset(id = 3)
    private AdAssets.Button button;

    @AssetBinding.Asset(id = 8)
    private AdAssets.Text desc;

    @AssetBinding.Asset(id = 6)
    private AdAssets.Video video;

    @AssetBinding.Asset(id = 22)
    private AdAssets.TimeCount timeCount;

    @AssetBinding.Asset(id = 17)
    private AdAssets.Avatar adAvatar;

    public AdAssets.Avatar getAdAvatar() {
        return adAvatar;
    }

    public AdAssets.Button getButton() {
        return button;
    }

    public AdAssets.Text getDesc() {
        return desc;
    }

    public AdAssets.TimeCount getTimeCount() {
        return timeCount;
    }

    public AdAssets.Text getTitle() {
        return title;
    }

    public AdAssets.Video getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "RewardedVideo1AdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ", adAvatar=" + this.getAdAvatar() + ")";
    }
}
