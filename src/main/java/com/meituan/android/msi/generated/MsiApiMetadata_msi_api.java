/*
 * Holds static lookup tables that tie API names to Java classes and methods, and hands them out
 * through the three IMsiApiMetadata getters. classNames is a flat list of fully qualified class
 * names. Each row of defaultEntries and mssEntries names an API, points at its class by position
 * in classNames, names the method, and ends with two more integers. A static initializer gathers
 * the two entry tables into moduleGroups after the field initializers above it have run. The class
 * only stores and returns this data; it loads no class and calls no method named in the tables.
 */
package com.meituan.android.msi.generated;

import com.meituan.msi.metadata.IMsiApiMetadata;

/**
 * Every field is static and final, so all instances return the very same arrays. The class
 * declares no constructor, so it has the implicit public no-argument one and can be created with
 * new and no arguments.
 */
public class MsiApiMetadata_msi_api implements IMsiApiMetadata{
    /**
     * Returns the moduleGroups array itself, not a copy, so every caller sees the same group rows,
     * and a write into the returned array or its nested rows changes what later callers get.
     * Within a group, a row such as {"sendCatLog", 0, "sendCatLog", 0, 40} resolves class position
     * 0 to SendCatLogApi in classNames. A class and method pair does not single out a row:
     * getFileInfo and FileSystemManager.getFileInfo both name method getFileInfo on class 209, but
     * their fourth values are 131 and 139.
     */
    @Override
    public final Object[][] getModuleGroups() {
        // moduleGroups is already assigned when this runs, because class initialization, including
        // the static block, finishes before any instance of the class can exist.
        return moduleGroups;
    }

    /**
     * Returns shortTable by reference. With the current initializer that is a zero-length array,
     * so callers get length 0 rather than null, and a loop over it runs no times.
     */
    @Override
    public final short[][] getShortTable() {
        return shortTable;
    }

    /**
     * Returns the shared classNames array by reference. The second column of each entry row
     * resolves to a name as classNames[position]. For example, the openLocation row holds 21,
     * which reads OpenLocationApi, and its method column names msiOpenLocation rather than the API
     * name.
     */
    @Override
    public final String[] getClassNames() {
        return classNames;
    }

    /**
     * Declared blank final and given its value only in the static block at the end of the class.
     * Java demands exactly one assignment there: leaving it out or assigning twice would not
     * compile. Each row has the form {group name, entry table, third element}, and both rows built
     * below set the third element to null.
     */
    public static final Object[][] moduleGroups;

    /**
     * Holds 258 names at positions 0 to 257, and the trailing comment on each line records its
     * position. API classes sit beside the parameter and context types their methods use. For
     * example, LocationApi at 23 is followed by four location parameter classes at 24 to 27, and
     * positions 2 and 5 hold MsiContext and IMsiContext. Entry rows store only the integer
     * position, so inserting or deleting a name shifts every later position and re-points rows at
     * the wrong class. Any such edit must update every affected row and position comment together,
     * or the name must be appended at the end.
     */
    public static final String[] classNames = {
        "com.meituan.msi.api.report.SendCatLogApi", // 0
        "com.meituan.msi.api.report.CatParam", // 1
        "com.meituan.msi.bean.MsiContext", // 2
        "com.meituan.msi.api.storage.StorageOverrideApi", // 3
        "com.meituan.msi.addapter.storage.ClearAppAllStorageParam", // 4
        "com.meituan.msi.context.IMsiContext", // 5
        "com.meituan.msi.addapter.storage.SetAppStorageStrategyParam", // 6
        "com.meituan.msi.api.impl.swimlane.GetSwimlaneApi", // 7
        "com.meituan.msi.api.swimlane.GetSwimlaneRequest", // 8
        "com.meituan.msi.api.devicemotion.DeviceMotionApi", // 9
        "com.meituan.msi.api.devicemotion.DeviceMotionParam", // 10
        "com.meituan.msi.api.compass.CompassApi", // 11
        "com.meituan.msi.api.compass.CompassParam", // 12
        "com.meituan.msi.api.accelerometer.AccelerometerApi", // 13
        "com.meituan.msi.api.accelerometer.AccelerometerParam", // 14
        "com.meituan.msi.api.gyroscope.GyroscopeApi", // 15
        "com.meituan.msi.api.gyroscope.GyroscopeParam", // 16
        "com.meituan.msi.api.router.OpenWxMiniProgram", // 17
        "com.meituan.msi.api.router.OpenWxMiniProgramParam", // 18
        "com.meituan.msi.api.result.PageResultApi", // 19
        "com.meituan.msi.api.result.PageResult", // 20
        "com.meituan.msi.api.location.OpenLocationApi", // 21
        "com.meituan.msi.addapter.location.OpenLocationParam", // 22
        "com.meituan.msi.api.location.LocationApi", // 23
        "com.meituan.msi.api.location.LocationUpdateApiParam", // 24
        "com.meituan.msi.api.location.GetLocationApiParam", // 25
        "com.meituan.msi.location.api.GetCacheLocationParam", // 26
        "com.meituan.msi.api.location.StopLocationUpdateParam", // 27
        "com.meituan.msi.api.location.ChooseLocationApi", // 28
        "com.meituan.msi.addapter.location.ChooseLocationParam", // 29
        "", // 30
        "", // 31
        "com.meituan.msi.api.predownload.PreDownloadBizApi", // 32
        "com.meituan.msi.api.predownload.PreDownloadBizParam", // 33
        "com.meituan.msi.api.preload.PreloadBizApi", // 34
        "com.meituan.msi.api.preload.PreloadBizParam", // 35
        "com.meituan.msi.api.phonecall.MakePhoneCallApi", // 36
        "com.meituan.msi.api.phonecall.PhoneCallParam", // 37
        "com.meituan.msi.api.video.VideoApi", // 38
        "com.meituan.msi.api.video.VideoThumbParam", // 39
        "com.meituan.msi.api.video.SaveVideoToPhotosAlbumParam", // 40
        "com.meituan.msi.api.video.CompressVideoParam", // 41
        "com.meituan.msi.api.video.GetVideoInfoParam", // 42
        "com.meituan.msi.api.video.GetVideoFramesParam", // 43
        "com.meituan.msi.api.video.ChooseVideoParam", // 44
        "com.meituan.msi.api.video.PlayVideoParam", // 45
        "com.meituan.msi.api.video.MediaAPI", // 46
        "com.meituan.msi.api.video.ChooseMediaParam", // 47
        "com.meituan.msi.api.video.PreviewMediaParam", // 48
        "com.meituan.msi.api.image.ImageApi", // 49
        "com.meituan.msi.api.image.saveImageApiParam", // 50
        "com.meituan.msi.api.image.ImageInfoApiParam", // 51
        "com.meituan.msi.api.image.ChooseImageParam", // 52
        "com.meituan.msi.api.image.RotateImageParam", // 53
        "com.meituan.msi.api.image.PreviewImageParam", // 54
        "com.meituan.msi.api.image.CompressImageParam", // 55
        "com.meituan.msi.api.image.WaterMaskParam", // 56
        "com.meituan.msi.api.image.WriteImageExifParam", // 57
        "com.meituan.msi.api.image.AverageColorParam", // 58
        "com.meituan.msi.api.image.createbarcode.CreateBarcodeApi", // 59
        "com.meituan.msi.api.image.createbarcode.CreateBarcodeParam", // 60
        "com.meituan.msi.api.common.LivePhotoApi", // 61
        "com.meituan.msi.api.event.PublishSubApi", // 62
        "com.meituan.msi.api.event.SubscribeParam", // 63
        "com.meituan.msi.api.event.PublishParam", // 64
        "com.meituan.msi.api.sharedstorage.SharedStorageApi", // 65
        "com.meituan.msi.api.sharedstorage.SharedStorageParam", // 66
        "com.meituan.msi.api.sharedstorage.SharedStorageBaseParam", // 67
        "com.meituan.msi.api.systeminfo.AppAuthorizeSetting", // 68
        "com.meituan.msi.api.systeminfo.AuthorizeSettingParam", // 69
        "com.meituan.msi.api.authorize.AuthorizeApi", // 70
        "com.meituan.msi.api.authorize.MultiplePermissionsParam", // 71
        "com.meituan.msi.api.authorize.AuthorizeParam", // 72
        "com.sankuai.meituan.kernel.net.msi.SseApi", // 73
        "com.sankuai.meituan.kernel.net.msi.sse.SseConnectParam", // 74
        "com.meituan.msi.adapter.wxauthinfo.IGetWXAuthInfo", // 75
        "com.meituan.msi.adapter.qqauthinfo.IGetQQAuthInfo", // 76
        "com.meituan.msi.adapter.mtlogin.IMtLogin", // 77
        "com.meituan.msi.adapter.mtlogin.MtLoginParam", // 78
        "com.meituan.msi.adapter.mtlogin.MtLogoutParam", // 79
        "com.meituan.msi.adapter.mtlogin.MtGetUserInfoParam", // 80
        "com.sankuai.meituan.kernel.net.msi.WebSocketApi", // 81
        "com.meituan.network.websocket.SocketSendParam", // 82
        "com.meituan.network.websocket.SocketConnectParam", // 83
        "com.meituan.network.websocket.SocketCloseParam", // 84
        "com.sankuai.meituan.kernel.net.msi.DownloadApi", // 85
        "com.meituan.network.download.DownloadFileParam", // 86
        "com.sankuai.meituan.kernel.net.msi.RequestApi", // 87
        "com.meituan.network.request.RequestParam", // 88
        "com.sankuai.meituan.kernel.net.msi.UploadApi", // 89
        "com.meituan.network.upload.UploadFileParam", // 90
        "com.meituan.msi.api.system.DiskInfoApi", // 91
        "com.meituan.msi.api.fingerprint.DeviceFingerprintDataApi", // 92
        "com.meituan.msi.api.clipboard.ClipboardApi", // 93
        "com.meituan.msi.api.clipboard.ClipboardData", // 94
        "com.meituan.msi.api.clipboard.ClipboardParam", // 95
        "com.meituan.msi.api.audio.AudioApi", // 96
        "com.meituan.msi.api.audio.AudioOptionRequest", // 97
        "com.meituan.msi.api.audio.CreateAudioProperty", // 98
        "com.meituan.msi.api.audio.SetAudioProperty", // 99
        "com.meituan.msi.api.audio.SeekRequest", // 100
        "com.meituan.msi.api.audio.SetVoiceRequestParams", // 101
        "com.meituan.msi.api.audio.GetVoiceRequestParams", // 102
        "com.meituan.msi.api.audio.SoundApi", // 103
        "com.meituan.msi.api.audio.SoundEffectParam", // 104
        "com.meituan.msi.api.audio.SystemSoundEffectParam", // 105
        "com.meituan.msi.api.audio.ReleaseSoundEffectParam", // 106
        "com.meituan.msi.api.audio.HeadsetApi", // 107
        "com.meituan.msi.api.audio.GetHeadsetRequest", // 108
        "com.meituan.msi.api.audio.AudioDeviceChangeApi", // 109
        "com.meituan.msi.api.audio.AudioDeviceParam", // 110
        "com.meituan.msi.api.record.RecordApi", // 111
        "com.meituan.msi.api.record.StartParam", // 112
        "com.meituan.msi.addapter.payment.IMtRequestPayment", // 113
        "com.meituan.msi.addapter.payment.MtRequestPaymentParam", // 114
        "com.meituan.msi.addapter.payment.IopenPaymentCommissionContract", // 115
        "com.meituan.msi.addapter.payment.OpenPaymentCommissionContractParam", // 116
        "com.meituan.msi.addapter.share.IMTShare", // 117
        "com.meituan.msi.addapter.share.MTShareParam", // 118
        "com.meituan.msi.addapter.share.UpdateShareInfoParam", // 119
        "com.meituan.msi.api.horn.HornApi", // 120
        "com.meituan.msi.api.horn.GetHornCacheParam", // 121
        "com.meituan.msi.api.horn.RegisterHornConfigParam", // 122
        "com.meituan.msi.api.Logan.LoganAPI", // 123
        "com.meituan.msi.api.Logan.WriteParam", // 124
        "com.meituan.msi.api.Logan.EventParam", // 125
        "com.meituan.msi.api.Logan.UploadParam", // 126
        "com.meituan.msi.api.calendar.CalendarApi", // 127
        "com.meituan.msi.api.calendar.AddPhoneCalendarParam", // 128
        "com.meituan.msi.api.calendar.AddPhoneRepeatCalendarParam", // 129
        "com.meituan.msi.api.calendar.RemovePhoneCalendarParam", // 130
        "com.meituan.msi.api.biometric.BiometricAuthenticationApi", // 131
        "com.meituan.msi.api.biometric.BiometricAuthParam", // 132
        "com.meituan.msi.api.bluetooth.SetSystemServiceEnableApi", // 133
        "com.meituan.msi.api.bluetooth.SetSystemServiceEnableParam", // 134
        "com.meituan.msi.api.systeminfo.SystemInfoApi", // 135
        "com.meituan.msi.api.systeminfo.DeviceInfoRequest", // 136
        "com.meituan.msi.api.systeminfo.SystemSettingParam", // 137
        "com.meituan.msi.api.shortcut.ShortcutApi", // 138
        "com.meituan.msi.api.shortcut.ShortcutParams", // 139
        "com.meituan.msi.api.shortcut.PinShortcutParams", // 140
        "com.meituan.msi.api.time.TimeApi", // 141
        "com.meituan.msi.api.sendmessage.SendSMSApi", // 142
        "com.meituan.msi.api.sendmessage.SendSMSParams", // 143
        "com.meituan.msi.api.process.ProcessApi", // 144
        "com.meituan.msi.api.appsinstalled.IsAppsInstalledApi", // 145
        "com.meituan.msi.api.appsinstalled.AppInfoParam", // 146
        "com.meituan.msi.api.appstatus.AppStatusApi", // 147
        "com.meituan.msi.api.vibrate.VibrateApi", // 148
        "com.meituan.msi.api.vibrate.VibrateParam", // 149
        "com.meituan.msi.api.address.ChooseAddress", // 150
        "com.meituan.msi.api.address.ChooseAddressParam", // 151
        "com.meituan.msi.api.accessibility.AccessibilityApi", // 152
        "com.meituan.msi.api.toast.ToastApi", // 153
        "com.meituan.msi.api.toast.ToastApiParam", // 154
        "com.meituan.msi.api.toast.LoadingApiParam", // 155
        "com.meituan.msi.api.dialog.ModalApi", // 156
        "com.meituan.msi.api.dialog.ModalParam", // 157
        "", // 158
        "com.meituan.msi.api.thermal.ThermalStateApi", // 159
        "com.meituan.msi.api.cipher.CipherApi", // 160
        "com.meituan.msi.api.cipher.DecryptParam", // 161
        "com.meituan.msi.api.cipher.EncryptParam", // 162
        "com.meituan.msi.api.cipher.GetEdkParam", // 163
        "com.meituan.msi.api.cipher.EncryptFileParam", // 164
        "com.meituan.msi.api.file.FileHash", // 165
        "com.meituan.msi.api.file.GetHashParam", // 166
        "com.meituan.msi.api.batteryinfo.BatteryInfoApi", // 167
        "com.meituan.msi.api.network.GetIPAddressAPI", // 168
        "com.meituan.msi.api.network.GetNetworkStatusAPI", // 169
        "com.meituan.msi.api.network.GetNetworkStatusParam", // 170
        "com.meituan.msi.api.network.NetworkTypeApi", // 171
        "com.meituan.msi.api.network.NetworkTypeParam", // 172
        "com.meituan.msi.api.sniffer.SnifferApi", // 173
        "com.meituan.msi.api.sniffer.SendSnifferLogParams", // 174
        "com.meituan.msi.location.api.LocationFingerprintApi", // 175
        "com.meituan.msi.location.api.LocationFingerprintParam", // 176
        "com.meituan.msi.location.api.LocationEncryptedFingerprintParam", // 177
        "com.meituan.msi.api.storage.StorageApi", // 178
        "com.meituan.msi.api.storage.StorageApiParam", // 179
        "com.meituan.msi.api.storage.StorageInfoParam", // 180
        "com.meituan.msi.api.storage.BatchSetStorageParam", // 181
        "com.meituan.msi.api.storage.BatchGetStorageParam", // 182
        "com.meituan.msi.api.report.ReportApi", // 183
        "com.meituan.msi.api.report.BabelParam", // 184
        "com.meituan.msi.api.report.BatchBabelParam", // 185
        "com.meituan.msi.api.keyboard.KeyboardApi", // 186
        "com.meituan.msi.api.screenorientation.ScreenOrientationApi", // 187
        "com.meituan.msi.api.screenorientation.SetScreenOrientationParam", // 188
        "com.meituan.msi.api.capturescreen.CaptureScreenListenerApi", // 189
        "com.meituan.msi.api.capturescreen.CaptureScreenApi", // 190
        "com.meituan.msi.api.capturescreen.CaptureScreenParam", // 191
        "com.meituan.msi.api.capturescreen.CaptureRefParam", // 192
        "com.meituan.msi.api.screen.ScreenApi", // 193
        "com.meituan.msi.api.screen.KeepScreenOnParam", // 194
        "com.meituan.msi.api.screen.ScreenBrightnessValue", // 195
        "com.meituan.msi.api.screen.VisualEffectParam", // 196
        "com.meituan.msi.api.systembars.SystemBarsLayoutApi", // 197
        "com.meituan.msi.api.systembars.SystemBarsLayoutParam", // 198
        "com.meituan.msi.api.file.OpenDocumentApi", // 199
        "com.meituan.msi.api.file.OpenDocumentParam", // 200
        "com.meituan.msi.api.contact.AddPhoneContactApi", // 201
        "com.meituan.msi.api.contact.AddPhoneContactParam", // 202
        "com.meituan.msi.api.contact.ChooseContactApi", // 203
        "com.meituan.msi.api.contact.ChooseContactParam", // 204
        "com.meituan.msi.api.wifi.WifiApi", // 205
        "com.meituan.msi.api.wifi.WifiParam", // 206
        "com.meituan.msi.api.dialog.ActionSheetApi", // 207
        "com.meituan.msi.api.dialog.ActionSheetParam", // 208
        "com.meituan.msi.api.file.FileApi", // 209
        "com.meituan.msi.api.file.ChooseFileParam", // 210
        "com.meituan.msi.api.file.SaveFileParam", // 211
        "com.meituan.msi.api.file.RemoveSavedFileParam", // 212
        "com.meituan.msi.api.file.GetSavedFileInfoParam", // 213
        "com.meituan.msi.api.file.GetFileInfoParam", // 214
        "com.meituan.msi.api.file.GetFilesInfoParam", // 215
        "com.meituan.msi.api.file.AccessParam", // 216
        "com.meituan.msi.api.file.AppendParam", // 217
        "com.meituan.msi.api.file.CloseParam", // 218
        "com.meituan.msi.api.file.CopyParam", // 219
        "com.meituan.msi.api.file.FStatParam", // 220
        "com.meituan.msi.api.file.FTruncateParam", // 221
        "com.meituan.msi.api.file.FSMGetFileInfoParam", // 222
        "com.meituan.msi.api.file.DirParam", // 223
        "com.meituan.msi.api.file.OpenParam", // 224
        "com.meituan.msi.api.file.ReadParam", // 225
        "com.meituan.msi.api.file.ReadCompressedFileParam", // 226
        "com.meituan.msi.api.file.ReaddirParam", // 227
        "com.meituan.msi.api.file.ReadFileParam", // 228
        "com.meituan.msi.api.file.ReadZipEntryParam", // 229
        "com.meituan.msi.api.file.RenameParam", // 230
        "com.meituan.msi.api.file.DeleteFilesParam", // 231
        "com.meituan.msi.api.file.FSMSaveFileParam", // 232
        "com.meituan.msi.api.file.StatParam", // 233
        "com.meituan.msi.api.file.TruncateParam", // 234
        "com.meituan.msi.api.file.UnlinkParam", // 235
        "com.meituan.msi.api.file.UnzipParam", // 236
        "com.meituan.msi.api.file.WriteParam", // 237
        "com.meituan.msi.api.file.WriteFileParam", // 238
        "com.meituan.msi.addapter.fingerprint.IGetRiskControlFingerprint", // 239
        "com.meituan.msi.api.scanimage.ScanImage", // 240
        "com.meituan.msi.api.scanimage.ScanImageParams", // 241
        "com.meituan.msi.api.scancode.IScanCode", // 242
        "com.meituan.msi.api.scancode.ScanCodeApiParam", // 243
        "com.meituan.msi.api.systemui.statusbar.StatusBarApi", // 244
        "com.meituan.msi.api.systemui.statusbar.StatusBarStyleParam", // 245
        "com.meituan.msi.api.report.CustomSamplingApi", // 246
        "com.meituan.msi.api.report.SamplingParam", // 247
        "com.meituan.msi.api.abtest.IABTest", // 248
        "com.meituan.msi.api.abtest.GetABParam", // 249
        "com.meituan.msi.api.setting.SettingApi", // 250
        "com.meituan.msi.api.setting.SettingParam", // 251
        "com.meituan.msi.api.schema.OpenLinkApi", // 252
        "com.meituan.msi.api.schema.OpenLinkParam", // 253
        "com.meituan.msi.api.router.RouterApi", // 254
        "com.meituan.msi.api.router.JumpToLinkParam", // 255
        "com.meituan.android.mss.msi.MssUploadMsiApi", // 256
        "com.meituan.android.mss.msi.upload.UploadFileToMssParam", // 257
    };

    // Each row starts with the API name, the index of the implementing class in classNames and the method name.
    public static final Object[][] defaultEntries = {
        {"sendCatLog", 0, "sendCatLog", 0, 40, },
        {"clearAppAllStorage", 3, "clearAppAllStorage", 1, 10, },
        {"getAppStorageInfo", 3, "getAppStorageInfo", 2, 10, },
        {"setAppStorageStrategy", 3, "setAppStorageStrategy", 3, 10, },
        {"getSwimlane", 7, "getSwimlane", 4, 10, },
        {"getSwimlaneSync", 7, "getSwimlaneSync", 4, 10, },
        {"startDeviceMotionListening", 9, "startDeviceMotionListening", 5, 40, },
        {"stopDeviceMotionListening", 9, "stopDeviceMotionListening", 5, 40, },
        {"onDeviceMotionChange", 9, "onDeviceMotionChange", 6, 40, },
        {"offDeviceMotionChange", 9, "offDeviceMotionChange", 6, 40, },
        {"startCompass", 11, "startCompass", 7, 40, },
        {"stopCompass", 11, "stopCompass", 6, 40, },
        {"onCompassChange", 11, "onCompassChange", 6, 40, },
        {"offCompassChange", 11, "offCompassChange", 6, 40, },
        {"startAccelerometer", 13, "startAccelerometer", 8, 40, },
        {"stopAccelerometer", 13, "stopAccelerometer", 8, 40, },
        {"onAccelerometerChange", 13, "onAccelerometerChange", 6, 40, },
        {"offAccelerometerChange", 13, "offAccelerometerChange", 6, 40, },
        {"startGyroscope", 15, "startGyroscope", 9, 40, },
        {"stopGyroscope", 15, "stopGyroscope", 9, 40, },
        {"onGyroscopeChange", 15, "onGyroscopeChange", 6, 40, },
        {"offGyroscopeChange", 15, "offGyroscopeChange", 6, 40, },
        {"openWxMiniProgram", 17, "openWxMiniProgram", 10, 40, },
        {"onOpenWxMiniProgramResp", 17, "onOpenWxMiniProgramResp", 6, 40, },
        {"setPageResult", 19, "setPageResult", 11, 40, },
        {"getPageResult", 19, "getPageResult", 6, 40, },
        {"openLocation", 21, "msiOpenLocation", 12, 10, },
        {"offLocationChange", 23, "offLocationChange", 6, 40, },
        {"onLocationChange", 23, "onLocationChange", 13, 40, },
        {"getLocation", 23, "getLocation", 14, 10, },
        {"getCacheLocationSync", 23, "getCacheLocation", 15, 10, },
        {"startLocationUpdate", 23, "startLocationUpdate", 16, 10, },
        {"startLocationUpdateBackground", 23, "startLocationUpdateBackground", 16, 10, },
        {"stopLocationUpdate", 23, "stopLocationUpdate", 17, 10, },
        {"chooseLocation", 28, "chooseLocation", 18, 10, },
        {"startFacialRecognitionVerify", 30, "startFacialRecognitionVerify", 19, 40, },
        {"yodaVerify", 30, "yodaVerify", 19, 40, },
        {"", 32, "", 20, 40, },
        {"preloadBiz", 34, "preloadBiz", 21, 40, },
        {"makePhoneCall", 36, "makePhoneCall", 22, 10, },
        {"getVideoFirstFrame", 38, "getVideoFirstFrame", 23, 40, },
        {"saveVideoToPhotosAlbum", 38, "saveVideoToPhotosAlbum", 24, 40, },
        {"compressVideo", 38, "compressVideo", 25, 40, },
        {"getVideoInfo", 38, "getVideoInfo", 26, 40, },
        {"getVideoFrames", 38, "getVideoFrames", 27, 40, },
        {"chooseVideo", 38, "chooseVideo", 28, 40, },
        {"playVideo", 38, "playVideo", 29, 40, },
        {"chooseMedia", 46, "chooseMedia", 30, 40, },
        {"previewMedia", 46, "previewMedia", 31, 40, },
        {"saveImageToPhotosAlbum", 49, "saveImageToPhotosAlbum", 32, 40, },
        {"getImageInfo", 49, "getImageInfo", 33, 40, },
        {"chooseImage", 49, "chooseImage", 34, 40, },
        {"rotateImage", 49, "rotateImage", 35, 40, },
        {"previewImage", 49, "previewImage", 36, 40, },
        {"compressImage", 49, "compressImage", 37, 40, },
        {"addWaterMark", 49, "addWaterMark", 38, 40, },
        {"writeImageExif", 49, "writeImageExif", 39, 40, },
        {"getImageAverageColor", 49, "getImageAverageColor", 40, 40, },
        {"createBarcode", 59, "createBarcode", 41, 40, },
        {"getLivePhotoSupportSync", 61, "getLivePhotoSupportSync", 6, 40, },
        {"subscribe", 62, "subscribe", 42, 40, },
        {"subscribeForSubId", 62, "subscribeForSubId", 42, 40, },
        {"unsubscribe", 62, "unsubscribe", 42, 40, },
        {"unsubscribeWithSubId", 62, "unsubscribeWithSubId", 42, 40, },
        {"publish", 62, "publish", 43, 40, },
        {"onPublish", 62, "onPublish", 6, 40, },
        {"setSharedStorage", 65, "setSharedStorageAsync", 44, 40, },
        {"setSharedStorageSync", 65, "setSharedStorageSync", 44, 40, },
        {"removeSharedStorageSync", 65, "removeSharedStorageSync", 44, 40, },
        {"removeSharedStorage", 65, "removeSharedStorageAsync", 44, 40, },
        {"getSharedStorageSync", 65, "getSharedStorageSync", 44, 40, },
        {"getSharedStorage", 65, "getSharedStorageAsync", 44, 40, },
        {"clearSharedStorage", 65, "clearSharedStorageAsync", 45, 40, },
        {"clearSharedStorageSync", 65, "clearSharedStorageSync", 45, 40, },
        {"getAppAuthorizeSetting", 68, "getAppAuthorizeSetting", 6, 40, },
        {"openAppAuthorizeSetting", 68, "openAppAuthorizeSetting", 46, 40, },
        {"requestMultiplePermissions", 70, "requestMultiplePermissions", 47, 40, },
        {"authorize", 70, "authorize", 48, 40, },
        {"checkPermission", 70, "checkPermission", 48, 40, },
        {"SseTask.start", 73, "createSseConnection", 49, 40, },
        {"SseTask.abort", 73, "closeSseConnection", 6, 40, },
        {"SseTask.onOpen", 73, "onOpen", 6, 40, },
        {"SseTask.onMessage", 73, "onMessage", 6, 40, },
        {"SseTask.onError", 73, "onError", 6, 40, },
        {"SseTask.onClosed", 73, "onClose", 6, 40, },
        {"", 73, "", 6, 40, },
        {"getWXAuthInfo", 75, "msiGetWXAuthInfo", 2, 10, },
        {"bindWXAccount", 75, "msiBindWXAccount", 2, 10, },
        {"getQQAuthInfo", 76, "msiGetQQAuthInfo", 2, 10, },
        {"bindQQAccount", 76, "msiBindQQAccount", 2, 10, },
        {"mtLogin", 77, "", 50, 10, },
        {"login", 77, "msiLogin", 50, 10, },
        {"mtLogout", 77, "", 51, 10, },
        {"mtGetUserInfo", 77, "getMTUserInfo", 52, 10, },
        {"getUserInfo", 77, "getUserInfo", 52, 10, },
        {"mtGetUserInfoSync", 77, "getMTUserInfoSync", 52, 10, },
        {"mtCheckSession", 77, "mtCheckSession", 2, 10, },
        {"mtCheckSessionSync", 77, "checkSessionSync", 2, 10, },
        {"SocketTask", 81, "msiSocketTask", 6, 40, },
        {"sendSocketMessage", 81, "sendSocketMessage", 53, 40, },
        {"connectSocket", 81, "msiConnectSocket", 54, 40, },
        {"closeSocket", 81, "msiCloseSocket", 55, 40, },
        {"SocketTask.close", 81, "close", 55, 40, },
        {"SocketTask.send", 81, "msiSocketSend", 53, 40, },
        {"onSocketClose", 81, "onSocketClose", 6, 40, },
        {"onSocketOpen", 81, "msiOnSocketOpen", 6, 40, },
        {"onSocketMessage", 81, "onSocketMessage", 6, 40, },
        {"onSocketError", 81, "onSocketError", 6, 40, },
        {"SocketTask.onClose", 81, "onClose", 6, 40, },
        {"SocketTask.onError", 81, "onError", 6, 40, },
        {"SocketTask.onMessage", 81, "onMessage", 6, 40, },
        {"SocketTask.onOpen", 81, "onOpen", 6, 40, },
        {"downloadFile", 85, "msiDownloadFile", 56, 40, },
        {"DownloadTask.abort", 85, "msiAbortDownloadFile", 6, 40, },
        {"DownloadTask.onProgressUpdate", 85, "onUploadFileProgressUpdate", 6, 40, },
        {"DownloadTask.onHeadersReceived", 85, "msiOnHeadersReceived", 6, 40, },
        {"DownloadTask.offProgressUpdate", 85, "msiOffProgressUpdate", 6, 40, },
        {"DownloadTask.offHeadersReceived", 85, "msiOffHeadersReceived", 6, 40, },
        {"DownloadTask", 85, "msiDownloadTask", 6, 40, },
        {"request", 87, "msiRequest", 57, 40, },
        {"RequestTask.abort", 87, "abort", 6, 40, },
        {"RequestTask.onHeadersReceived", 87, "onRequestHeadersReceived", 6, 40, },
        {"RequestTask.offHeadersReceived", 87, "offRequestHeadersReceived", 6, 40, },
        {"RequestTask", 87, "RequestTask", 6, 40, },
        {"uploadFile", 89, "msiUploadFile", 58, 40, },
        {"UploadTask.abort", 89, "msiAbortUploadFile", 6, 40, },
        {"UploadTask.onProgressUpdate", 89, "msiOnUploadFileProgressUpdate", 6, 40, },
        {"UploadTask.onHeadersReceived", 89, "msiOnHeadersReceived", 6, 40, },
        {"UploadTask.offProgressUpdate", 89, "msiOffProgressUpdate", 6, 40, },
        {"UploadTask.offHeadersReceived", 89, "msiOffHeadersReceived", 6, 40, },
        {"UploadTask", 89, "uploadTask", 6, 40, },
        {"getDiskInfo", 91, "getDiskInfo", 2, 10, },
        {"getDeviceFingerprintData", 92, "getDeviceFingerprintData", 6, 40, },
        {"setClipboardData", 93, "setClipboardData", 59, 40, },
        {"getClipboardData", 93, "getClipboardData", 60, 40, },
        {"setInnerAudioOption", 96, "setInnerAudioOption", 61, 40, },
        {"createInnerAudioContext", 96, "createInnerAudioContext", 62, 40, },
        {"InnerAudioContext.getAudioProperties", 96, "getAudioProperties", 6, 40, },
        {"InnerAudioContext.setAudioProperties", 96, "setAudioProperties", 63, 40, },
        {"InnerAudioContext.destroy", 96, "destroy", 6, 40, },
        {"InnerAudioContext.pause", 96, "pause", 6, 40, },
        {"InnerAudioContext.play", 96, "play", 6, 40, },
        {"InnerAudioContext.seek", 96, "seek", 64, 40, },
        {"InnerAudioContext.stop", 96, "stop", 6, 40, },
        {"setVoicePlayVolume", 96, "setVoicePlayVolume", 65, 40, },
        {"getVoicePlayVolume", 96, "getVoicePlayVolume", 66, 40, },
        {"onAudioVolumeStatusChange", 96, "onAudioVolumeStatusChange", 6, 40, },
        {"offAudioVolumeStatusChange", 96, "offAudioVolumeStatusChange", 6, 40, },
        {"InnerAudioContext.onPlay", 96, "onPlay", 6, 40, },
        {"InnerAudioContext.onStop", 96, "onStop", 6, 40, },
        {"InnerAudioContext.onSeeking", 96, "onSeeking", 6, 40, },
        {"InnerAudioContext.onPause", 96, "", 6, 40, },
        {"InnerAudioContext.onCanplay", 96, "onCanplay", 6, 40, },
        {"InnerAudioContext.onEnded", 96, "onEnded", 6, 40, },
        {"InnerAudioContext.onSeeked", 96, "onSeeked", 6, 40, },
        {"InnerAudioContext.onTimeUpdate", 96, "onTimeUpdate", 6, 40, },
        {"InnerAudioContext.onWaiting", 96, "onWaiting", 6, 40, },
        {"InnerAudioContext.offCanplay", 96, "offCanplay", 6, 40, },
        {"InnerAudioContext.offEnded", 96, "offEnded", 6, 40, },
        {"InnerAudioContext.offError", 96, "offError", 6, 40, },
        {"InnerAudioContext.offPause", 96, "offPause", 6, 40, },
        {"InnerAudioContext.offPlay", 96, "offPlay", 6, 40, },
        {"InnerAudioContext.offSeeked", 96, "offSeeked", 6, 40, },
        {"InnerAudioContext.offSeeking", 96, "offSeeking", 6, 40, },
        {"InnerAudioContext.offStop", 96, "offStop", 6, 40, },
        {"InnerAudioContext.offTimeUpdate", 96, "offTimeUpdate", 6, 40, },
        {"InnerAudioContext.offWaiting", 96, "offWaiting", 6, 40, },
        {"onAudioInterruptionBegin", 96, "onAudioInterruptionBegin", 6, 40, },
        {"onAudioInterruptionEnd", 96, "onAudioInterruptionEnd", 6, 40, },
        {"InnerAudioContext", 96, "InnerAudioContext", 6, 40, },
        {"InnerAudioContext.autoplay", 96, "autoplay", 6, 40, },
        {"InnerAudioContext.buffered", 96, "buffered", 6, 40, },
        {"InnerAudioContext.currentTime", 96, "currentTime", 6, 40, },
        {"InnerAudioContext.duration", 96, "iDuration", 6, 40, },
        {"InnerAudioContext.loop", 96, "iLoop", 6, 40, },
        {"InnerAudioContext.onError", 96, "onError", 6, 40, },
        {"InnerAudioContext.paused", 96, "iPaused", 6, 40, },
        {"InnerAudioContext.playbackRate", 96, "playbackRate", 6, 40, },
        {"InnerAudioContext.src", 96, "iSrc", 6, 40, },
        {"InnerAudioContext.startTime", 96, "startTime", 6, 40, },
        {"InnerAudioContext.volume", 96, "volume", 6, 40, },
        {"playCustomSoundEffect", 103, "playCustomSoundEffect", 67, 40, },
        {"playSystemSoundEffect", 103, "playSystemSoundEffect", 68, 40, },
        {"releaseCustomSoundEffect", 103, "releaseCustomSoundEffect", 69, 40, },
        {"getHeadsetStatus", 107, "getHeadsetStatus", 70, 40, },
        {"startAudioDeviceChange", 109, "startAudioDeviceChange", 71, 40, },
        {"stopAudioDeviceChange", 109, "stopAudioDeviceChange", 71, 40, },
        {"onAudioDeviceChange", 109, "onAudioDeviceChange", 6, 40, },
        {"offAudioDeviceChange", 109, "offAudioDeviceChange", 6, 40, },
        {"RecorderManager.onError", 111, "onError", 6, 40, },
        {"RecorderManager.onFrameRecorded", 111, "onFrameRecorded", 6, 40, },
        {"RecorderManager.onPause", 111, "onPause", 6, 40, },
        {"RecorderManager.onResume", 111, "onResume", 6, 40, },
        {"RecorderManager.onStart", 111, "onStart", 6, 40, },
        {"RecorderManager.onStop", 111, "onStop", 6, 40, },
        {"getRecorderManager", 111, "getRecorderManager", 72, 10, },
        {"RecorderManager.start", 111, "start", 73, 10, },
        {"RecorderManager.pause", 111, "pause", 2, 10, },
        {"RecorderManager.resume", 111, "resume", 2, 10, },
        {"RecorderManager.stop", 111, "stop", 2, 10, },
        {"mtRequestPayment", 113, "requestMsiPayment", 74, 10, },
        {"openPaymentCommissionContract", 115, "openMsiPaymentCommission", 75, 10, },
        {"mtShare", 117, "share", 76, 10, },
        {"updateShareInfo", 117, "updateShareInfo", 77, 20, },
        {"getHornCacheSync", 120, "getHornCacheSync", 78, 40, },
        {"getHornCache", 120, "getHornCacheAsync", 78, 40, },
        {"registerHorn", 120, "registerHornConfig", 79, 40, },
        {"loganWrite", 123, "loganWrite", 80, 40, },
        {"loganEvent", 123, "event", 81, 40, },
        {"loganUpload", 123, "upload", 82, 40, },
        {"loganFlush", 123, "flush", 6, 40, },
        {"addPhoneCalendar", 127, "addPhoneCalendar", 83, 40, },
        {"addPhoneRepeatCalendar", 127, "addPhoneRepeatCalendar", 84, 40, },
        {"removePhoneCalendar", 127, "removePhoneCalendar", 85, 40, },
        {"startBiometricAuthentication", 131, "startBiometricAuthentication", 86, 40, },
        {"setSystemServiceEnable", 133, "setSystemServiceEnable", 87, 40, },
        {"getSystemInfoAsync", 135, "getSystemInfoAsync", 6, 40, },
        {"getSystemInfo", 135, "getSystemInfo", 6, 40, },
        {"getSystemInfoSync", 135, "getSystemInfoSync", 6, 40, },
        {"getTinySystemInfo", 135, "getTinySystemInfo", 6, 40, },
        {"getTinySystemInfoSync", 135, "getTinySystemInfoSync", 6, 40, },
        {"openSystemBluetoothSetting", 135, "openSystemBluetoothSetting", 6, 40, },
        {"getWindowInfo", 135, "getWindowInfo", 6, 40, },
        {"getAppBaseInfo", 135, "getAppBaseInfo", 6, 40, },
        {"getSystemSetting", 135, "getSystemSetting", 6, 40, },
        {"getDeviceInfo", 135, "getDeviceInfo", 88, 40, },
        {"getDeviceInfoAsync", 135, "getDeviceInfoAsync", 88, 40, },
        {"getContainerInfoSync", 135, "getContainerInfoSync", 6, 40, },
        {"onWindowInfoChange", 135, "onWindowInfoChange", 6, 40, },
        {"openSystemSettings", 135, "openSystemSettingsPages", 89, 40, },
        {"getMemoryInfoSync", 135, "getMemoryInfoSync", 72, 40, },
        {"getMemoryInfo", 135, "getMemoryInfoAsync", 6, 40, },
        {"getDeviceBenchmarkInfo", 135, "getDeviceBenchmarkInfo", 6, 40, },
        {"updateShortcut", 138, "updateShortcut", 90, 40, },
        {"addShortcut", 138, "addShortcut", 90, 40, },
        {"deleteShortcut", 138, "deleteShortcut", 90, 40, },
        {"queryShortcut", 138, "queryShortcut", 90, 40, },
        {"addPinShortcut", 138, "addPinShortcut", 91, 40, },
        {"getNetworkTime", 141, "getNetworkTime", 6, 40, },
        {"getNetworkTimeSync", 141, "getNetworkTimeSync", 6, 40, },
        {"getCurrentTimeSync", 141, "getCurrentTimeSync", 72, 40, },
        {"getCurrentTime", 141, "getCurrentTime", 6, 40, },
        {"sendSMS", 142, "sendSMS", 92, 40, },
        {"sendSms", 142, "sendSms", 92, 40, },
        {"getCurrentProcessInfo", 144, "getCurrentProcessInfo", 6, 40, },
        {"isAppsInstalled", 145, "isAppsInstalled", 93, 40, },
        {"isAppsInstalledSync", 145, "isAppsInstalledSync", 93, 40, },
        {"onAppStatusChange", 147, "onAppStatusChange", 72, 40, },
        {"offAppStatusChange", 147, "offAppStatusChange", 72, 40, },
        {"vibrateShort", 148, "vibrateShort", 94, 40, },
        {"vibrateLong", 148, "vibrateLong", 94, 40, },
        {"chooseAddress", 150, "chooseAddress", 95, 10, },
        {"checkIsOpenAccessibility", 152, "checkIsOpenAccessibility", 6, 40, },
        {"checkIsOpenAccessibilitySync", 152, "checkIsOpenAccessibilitySync", 6, 40, },
        {"showToast", 153, "showToast", 96, 10, },
        {"hideToast", 153, "hideToast", 2, 10, },
        {"showLoading", 153, "showLoading", 97, 10, },
        {"hideLoading", 153, "hideLoading", 2, 10, },
        {"showModal", 156, "showModal", 98, 10, },
        {"getPipInfo", 158, "getPipInfo", 6, 40, },
        {"onThermalStateChange", 159, "onThermalStateChange", 6, 40, },
        {"offThermalStateChange", 159, "offThermalStateChange", 6, 40, },
        {"decrypt", 160, "decrypt", 99, 40, },
        {"encrypt", 160, "encrypt", 100, 40, },
        {"", 160, "", 101, 40, },
        {"encryptFile", 160, "encryptFile", 102, 40, },
        {"getHash", 165, "getHash", 103, 40, },
        {"getBatteryInfo", 167, "getBatteryInfoAsync", 6, 40, },
        {"getBatteryInfoSync", 167, "getBatteryInfoSync", 6, 40, },
        {"onBatteryInfoChange", 167, "onBatteryInfoChange", 6, 40, },
        {"offBatteryInfoChange", 167, "offBatteryInfoChange", 6, 40, },
        {"isIgnoringBatteryOptimizations", 167, "isIgnoringBatteryOptimizations", 6, 40, },
        {"getLocalIPAddress", 168, "getLocalIPAddress", 6, 40, },
        {"getIPAddress", 168, "getIPAddress", 6, 40, },
        {"getNetworkStatus", 169, "getNetworkStatus", 104, 40, },
        {"getNetworkStatusSync", 169, "getNetworkStatusSync", 104, 40, },
        {"getNetworkType", 171, "getNetworkType", 105, 40, },
        {"onNetworkStatusChange", 171, "onNetworkStatusChange", 6, 40, },
        {"offNetworkStatusChange", 171, "offNetworkStatusChange", 6, 40, },
        {"onNetworkWeakChange", 171, "onNetworkWeakChange", 6, 40, },
        {"offNetworkWeakChange", 171, "offNetworkWeakChange", 6, 40, },
        {"sendSnifferLog", 173, "sendSnifferLog", 106, 40, },
        {"mtGetLocationFingerprint", 175, "getLocationFingerprint", 107, 40, },
        {"mtGetLocationFingerprintSync", 175, "getLocationFingerprintSync", 107, 40, },
        {"getLocationEncryptedFingerprint", 175, "getLocationEncryptedFingerprint", 108, 40, },
        {"getLocationEncryptedFingerprintSync", 175, "getLocationEncryptedFingerprintSync", 108, 40, },
        {"setStorage", 178, "setStorageAsync", 109, 40, },
        {"setStorageSync", 178, "setStorageSync", 109, 40, },
        {"removeStorageSync", 178, "removeStorageSync", 109, 40, },
        {"removeStorage", 178, "removeStorageAsync", 109, 40, },
        {"getStorageSync", 178, "getStorageSync", 109, 40, },
        {"getStorage", 178, "getStorageAsync", 109, 40, },
        {"getStorageInfoSync", 178, "getStorageInfoSync", 110, 40, },
        {"getStorageInfo", 178, "getStorageInfoAsync", 110, 40, },
        {"clearStorageSync", 178, "clearStorageSync", 6, 40, },
        {"clearStorage", 178, "clearStorageAsync", 6, 40, },
        {"batchSetStorage", 178, "batchSetStorageAsync", 111, 40, },
        {"batchSetStorageSync", 178, "batchSetStorageSync", 111, 40, },
        {"batchGetStorage", 178, "batchGetStorageAsync", 112, 40, },
        {"batchGetStorageSync", 178, "batchGetStorageSync", 112, 40, },
        {"sendBabelLog", 183, "sendBabelLog", 113, 40, },
        {"sendBatchBabelLog", 183, "sendBatchBabelLog", 114, 40, },
        {"showKeyboard", 186, "showKeyboard", 6, 40, },
        {"hideKeyboard", 186, "hideKeyboard", 6, 40, },
        {"setScreenOrientation", 187, "setScreenOrientation", 115, 40, },
        {"onUserCaptureScreen", 189, "onScreenCapture", 6, 40, },
        {"offUserCaptureScreen", 189, "offScreenCapture", 6, 40, },
        {"capture", 190, "captureScreen", 116, 40, },
        {"captureRef", 190, "captureRef", 117, 40, },
        {"getScreenBrightness", 193, "getScreenBrightness", 6, 40, },
        {"setKeepScreenOn", 193, "setKeepScreenOn", 118, 40, },
        {"setScreenBrightness", 193, "setScreenBrightness", 119, 40, },
        {"setVisualEffectOnCapture", 193, "setVisualEffectOnCapture", 120, 40, },
        {"setSystemBarsLayout", 197, "setSystemBarsLayout", 121, 40, },
        {"openDocument", 199, "openDocument", 122, 40, },
        {"addPhoneContact", 201, "addPhoneContact", 123, 40, },
        {"chooseContact", 203, "chooseContact", 124, 40, },
        {"startWifi", 205, "startWifi", 125, 40, },
        {"stopWifi", 205, "stopWifi", 125, 40, },
        {"getWifiList", 205, "getWifiList", 125, 40, },
        {"getConnectedWifi", 205, "getConnectedWifi", 125, 40, },
        {"connectWifi", 205, "connectWifi", 125, 40, },
        {"onWifiConnected", 205, "onWifiConnected", 6, 40, },
        {"onGetWifiList", 205, "onGetWifiList", 6, 40, },
        {"offWifiConnected", 205, "offWifiConnected", 6, 40, },
        {"offGetWifiList", 205, "offGetWifiList", 6, 40, },
        {"showActionSheet", 207, "showActionSheet", 126, 40, },
        {"saveFileToDisk", 209, "saveFileToDisk", 72, 40, },
        {"chooseFile", 209, "chooseFile", 127, 40, },
        {"saveFile", 209, "wxSaveFile", 128, 40, },
        {"removeSavedFile", 209, "removeSavedFile", 129, 40, },
        {"getSavedFileList", 209, "getSavedFileList", 6, 40, },
        {"getSavedFileInfo", 209, "getSavedFileInfo", 130, 40, },
        {"getFileSystemManager", 209, "getFileSystemManager", 72, 40, },
        {"getFileInfo", 209, "getFileInfo", 131, 40, },
        {"FileSystemManager.getFilesInfo", 209, "getFilesInfo", 132, 40, },
        {"FileSystemManager.access", 209, "access", 133, 40, },
        {"FileSystemManager.accessSync", 209, "accessSync", 133, 40, },
        {"FileSystemManager.appendFile", 209, "appendFile", 134, 40, },
        {"FileSystemManager.appendFileSync", 209, "appendFileSync", 134, 40, },
        {"FileSystemManager.close", 209, "close", 135, 40, },
        {"FileSystemManager.closeSync", 209, "closeSync", 135, 40, },
        {"FileSystemManager.copyFile", 209, "copyFile", 136, 40, },
        {"FileSystemManager.copyFileSync", 209, "copyFileSync", 136, 40, },
        {"FileSystemManager.fstat", 209, "fstat", 137, 40, },
        {"FileSystemManager.fstatSync", 209, "fstatSync", 137, 40, },
        {"FileSystemManager.ftruncate", 209, "ftruncate", 138, 40, },
        {"FileSystemManager.ftruncateSync", 209, "ftruncateSync", 138, 40, },
        {"FileSystemManager.getFileInfo", 209, "getFileInfo", 139, 40, },
        {"FileSystemManager.getSavedFileList", 209, "FSMGetSavedFileList", 6, 40, },
        {"FileSystemManager.mkdir", 209, "", 140, 40, },
        {"FileSystemManager.mkdirSync", 209, "", 140, 40, },
        {"FileSystemManager.open", 209, "open", 141, 40, },
        {"FileSystemManager.openSync", 209, "openSync", 141, 40, },
        {"FileSystemManager.read", 209, "read", 142, 40, },
        {"FileSystemManager.readSync", 209, "readSync", 142, 40, },
        {"FileSystemManager.readCompressedFile", 209, "readCompressedFile", 143, 40, },
        {"FileSystemManager.readCompressedFileSync", 209, "readCompressedFileSync", 143, 40, },
        {"FileSystemManager.readdir", 209, "readdir", 144, 40, },
        {"FileSystemManager.readdirSync", 209, "readdirSync", 144, 40, },
        {"FileSystemManager.readFile", 209, "readFile", 145, 40, },
        {"FileSystemManager.readFileSync", 209, "readFileSync", 145, 40, },
        {"FileSystemManager.readZipEntry", 209, "readZipEntry", 146, 40, },
        {"FileSystemManager.removeSavedFile", 209, "FSMRemoveSavedFile", 129, 40, },
        {"FileSystemManager.rename", 209, "rename", 147, 40, },
        {"FileSystemManager.renameSync", 209, "renameSync", 147, 40, },
        {"FileSystemManager.rmdir", 209, "rmdir", 140, 40, },
        {"FileSystemManager.rmdirSync", 209, "rmdirSync", 140, 40, },
        {"FileSystemManager.deleteFiles", 209, "deleteFiles", 148, 40, },
        {"FileSystemManager.saveFile", 209, "saveFile", 149, 40, },
        {"FileSystemManager.saveFileSync", 209, "saveFileSync", 149, 40, },
        {"FileSystemManager.stat", 209, "stat", 150, 40, },
        {"FileSystemManager.statSync", 209, "statSync", 150, 40, },
        {"FileSystemManager.truncate", 209, "truncate", 151, 40, },
        {"FileSystemManager.truncateSync", 209, "truncateSync", 151, 40, },
        {"FileSystemManager.unlink", 209, "unlink", 152, 40, },
        {"FileSystemManager.unlinkSync", 209, "unlinkSync", 152, 40, },
        {"FileSystemManager.unzip", 209, "", 153, 40, },
        {"FileSystemManager.write", 209, "write", 154, 40, },
        {"FileSystemManager.writeSync", 209, "writeSync", 154, 40, },
        {"FileSystemManager.writeFile", 209, "writeFile", 155, 40, },
        {"FileSystemManager.writeFileSync", 209, "writeFileSync", 155, 40, },
        {"getRiskControlFingerprint", 239, "getRiskControlFingerprintMsi", 2, 10, },
        {"scanCodeWithImage", 240, "scanCodeWithImage", 156, 10, },
        {"scanCode", 242, "mtScan", 157, 10, },
        {"setStatusBarStyle", 244, "setStatusBarStyle", 158, 40, },
        {"customSampling", 246, "customSampling", 159, 40, },
        {"getABSync", 248, "", 160, 10, },
        {"getAB", 248, "", 160, 10, },
        {"openSetting", 250, "openSetting", 161, 40, },
        {"getSetting", 250, "getSetting", 161, 40, },
        {"openLink", 252, "openExternalLink", 162, 10, },
        {"jumpToLink", 254, "jumpToLink", 163, 10, },
        {"jumpToLauncher", 254, "jumpToLauncher", 2, 10, },
    };

    /**
     * Three rows for the second group, all pointing at position 256 of the shared classNames list,
     * which is MssUploadMsiApi. Its parameter class UploadFileToMssParam is at 257. Positions are
     * global, not counted from the start of a group, so this group's only class is 256 rather than
     * 0. The rows follow the same column order as defaultEntries. The int literals become Integer
     * objects in these Object[] rows, so reading a position or trailing value needs a cast. API
     * and method names can differ, as with onMssProgressUpdate served by
     * onUploadProgressUpdateEvent, so renaming a Java method means editing the third column only.
     */
    public static final Object[][] mssEntries = {
        {"uploadFileToMss", 256, "uploadFileToMss", 164, 40, },
        {"abortUploadTask", 256, "abortUploadTask", 6, 40, },
        {"onMssProgressUpdate", 256, "onUploadProgressUpdateEvent", 6, 40, },
    };

    /**
     * The empty initializer makes this a non-null array with zero rows, and the getter returns
     * that same empty array each time. Nothing in this class reads it, and moduleGroups does not
     * include it.
     */
    public static final short[][] shortTable = {
    };

    static {
        // Runs after every field initializer above it, because Java executes static field
        // initializers and static blocks in textual order, so defaultEntries and mssEntries
        // already hold their rows when they are wrapped here. Moving this block above those
        // declarations would not compile, since reading a static field by simple name before its
        // declaration is an illegal forward reference. The first row groups defaultEntries under
        // the name default and the second groups mssEntries. Both store the entry tables
        // themselves, not copies, so moduleGroups and the public entry fields share the same row
        // arrays.
        moduleGroups = new Object[][]{
            {
                "default",
                defaultEntries,
                null
            },
            {
                "",
                mssEntries,
                null
            },
        };
    }

}
