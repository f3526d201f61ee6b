package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/**
 * The poster of a poster share (types 7 and 9), copied into the share library's PosterConfig.
 */
@MsiSupport
public class SharePosterConfig {
    public String posterTitle;
    public String mainTitle;
    public String imageUrl;
    public String logoImageUrl;
    public String qrCodeDesc;
    public String qrCodeJumpUrl;
    public boolean isHideMainTitie;
    public boolean customPoster;
    public boolean directPoster;
    public boolean showQrCode;
    public List<String> posterList;
}
