/*
 * Presents a PackageManager that forwards most calls to the context's own PackageManager but
 * changes a few answers. Application and package info lookups for the package named in packageInfo
 * return the stored objects, and components outside the context's package read as disabled.
 * Service lookups are first remapped through MultiProcessManager. Installed-package and
 * installed-module listings, intent and content-provider queries, and resolve calls give empty
 * lists or null, and getResourcesForApplication always throws NameNotFoundException. The three
 * fields are set in the constructor; they are public and not final, so reassigning one changes
 * every later answer.
 */
package com.meituan.mtwebkit.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.ModuleInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.mtwebkit.internal.process.MultiProcessManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Delegates to the context's PackageManager, but answers for the given package directly,
 * hides other installed packages and components, and refuses access to application resources.
 */
public final class PackageManagerWrapper extends PackageManager {
    /**
     * Besides the constructor, only getComponentEnabledSetting reads it, to compare its package
     * name with a component's.
     */
    public Context context;
    /**
     * Source of the answers for its own package name; it may be null, in which case every info
     * lookup goes to delegate.
     */
    public PackageInfo packageInfo;
    /**
     * The context's real PackageManager; every call that is not overridden with a fixed answer
     * lands here.
     */
    public PackageManager delegate;

    public PackageManagerWrapper(Context context, PackageInfo packageInfo) {
        this.context = context;
        this.packageInfo = packageInfo;
        // Fetched once, so a later change in what the context returns is not picked up by this
        // wrapper.
        this.delegate = context.getPackageManager();
    }

    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        // Signature checks are answered by the system from installed packages, not from the stored
        // packageInfo, even for its own package name.
        return delegate.checkSignatures(pkg1, pkg2);
    }

    @Override
    public Drawable getActivityBanner(ComponentName activityName)
            throws PackageManager.NameNotFoundException {
        // Activity drawables are fetched by the system for any component; there is no package
        // check here like the one in getComponentEnabledSetting.
        return delegate.getActivityBanner(activityName);
    }

    @Override
    public Drawable getActivityIcon(ComponentName activityName)
            throws PackageManager.NameNotFoundException {
        return delegate.getActivityIcon(activityName);
    }

    @Override
    public Drawable getActivityLogo(ComponentName activityName)
            throws PackageManager.NameNotFoundException {
        return delegate.getActivityLogo(activityName);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo info) {
        return delegate.getApplicationBanner(info);
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        return delegate.getApplicationIcon(info);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        // The stored entry is used only when packageInfo and its packageName are non-null and
        // equal the argument. For example, with stored "a.b", a call for "a.b" returns
        // packageInfo.applicationInfo, while "c.d" or a null argument goes to the delegate. Flags
        // are ignored for the stored entry, and applicationInfo is returned as held, even if it is
        // null.
        if (packageInfo != null && packageInfo.packageName != null
                && packageInfo.packageName.equals(packageName)) {
            return packageInfo.applicationInfo;
        } else {
            return delegate.getApplicationInfo(packageName, flags);
        }
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        return delegate.getApplicationLogo(info);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        // Compares with the context's package, not packageInfo's, so a foreign component reads as
        // COMPONENT_ENABLED_STATE_DISABLED without a system call; a null componentName throws
        // NullPointerException here.
        if (!context.getPackageName().equals(componentName.getPackageName())) {
            return PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        } else {
            return delegate.getComponentEnabledSetting(componentName);
        }
    }

    @Override
    public int[] getPackageGids(String packageName) throws PackageManager.NameNotFoundException {
        // Gids come from the system even for the stored package, because packageInfo is not
        // consulted.
        return delegate.getPackageGids(packageName);
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        // Same match rule as getApplicationInfo, and flags are ignored for the stored entry.
        // Fields such as activities or signatures are therefore present only if packageInfo
        // already carried them.
        if (packageInfo != null && packageInfo.packageName != null
                && packageInfo.packageName.equals(packageName)) {
            return packageInfo;
        } else {
            return delegate.getPackageInfo(packageName, flags);
        }
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo app)
            throws PackageManager.NameNotFoundException {
        // Every ApplicationInfo is refused, including packageInfo.applicationInfo, so no Resources
        // are ever built through this path; the exception carries no message, unlike the String
        // overload.
        throw new PackageManager.NameNotFoundException();
    }

    /**
     * Maps a sandboxed component to its sandboxed service component before the lookup.
     */
    @Override
    public ServiceInfo getServiceInfo(ComponentName componentName, int flags)
            throws PackageManager.NameNotFoundException {
        // An index of -1 means MultiProcessManager has no sandboxed mapping for componentName, and
        // the name is passed on unchanged.
        int sandboxedIndex = MultiProcessManager.getSandboxedComponentIndex(componentName);
        ComponentName sandboxedComponentName = componentName;
        if (sandboxedIndex != -1) {
            // For any other index the lookup targets the mapped service component instead, so the
            // returned ServiceInfo describes that component and not the one the caller named.
            sandboxedComponentName = MultiProcessManager.getSandboxedServiceComponent(sandboxedIndex);
        }

        return delegate.getServiceInfo(sandboxedComponentName, flags);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public boolean hasSigningCertificate(String packageName, @NonNull byte[] certificate, int type) {
        // Certificate checks use the system's data for packageName, not the signatures in the
        // stored packageInfo.
        return delegate.hasSigningCertificate(packageName, certificate, type);
    }

    @Override
    public boolean hasSystemFeature(String name) {
        return delegate.hasSystemFeature(name);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isInstantApp() {
        return delegate.isInstantApp();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean isPackageSuspended(@NonNull String packageName) throws NameNotFoundException {
        // Suspension state comes from the system, so an unknown name surfaces the delegate's
        // NameNotFoundException.
        return delegate.isPackageSuspended(packageName);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return delegate.checkSignatures(uid1, uid2);
    }

    @Override
    public Drawable getActivityBanner(Intent intent) throws PackageManager.NameNotFoundException {
        return delegate.getActivityBanner(intent);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws PackageManager.NameNotFoundException {
        return delegate.getActivityIcon(intent);
    }

    @Override
    public Drawable getActivityLogo(Intent intent) throws PackageManager.NameNotFoundException {
        return delegate.getActivityLogo(intent);
    }

    @Override
    public Drawable getApplicationBanner(String packageName)
            throws PackageManager.NameNotFoundException {
        return delegate.getApplicationBanner(packageName);
    }

    @Override
    public Drawable getApplicationIcon(String packageName)
            throws PackageManager.NameNotFoundException {
        // Looked up by name in the system, so the stored packageInfo is not consulted and an
        // unknown name throws NameNotFoundException from the delegate.
        return delegate.getApplicationIcon(packageName);
    }

    @Override
    public Drawable getApplicationLogo(String packageName)
            throws PackageManager.NameNotFoundException {
        return delegate.getApplicationLogo(packageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int[] getPackageGids(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return delegate.getPackageGids(packageName, flags);
    }

    @Override
    public Resources getResourcesForApplication(String packageName)
            throws PackageManager.NameNotFoundException {
        // Refused like the ApplicationInfo overload, but packageName becomes the exception
        // message.
        throw new PackageManager.NameNotFoundException(packageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public boolean hasSigningCertificate(int uid, byte[] certificate, int type) {
        return delegate.hasSigningCertificate(uid, certificate, type);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean hasSystemFeature(String name, int version) {
        return delegate.hasSystemFeature(name, version);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isInstantApp(String packageName) {
        return delegate.isInstantApp(packageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public boolean isPackageSuspended() {
        return delegate.isPackageSuspended();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public PackageInfo getPackageInfo(@NonNull VersionedPackage versionedPackage, int flags)
            throws NameNotFoundException {
      // The stored packageInfo is not used here, so a VersionedPackage naming the wrapped package
      // still goes to the system.
      return delegate.getPackageInfo(versionedPackage, flags);
    }

    @Override
    @Deprecated
    public void addPackageToPreferred(String packageName) {
        delegate.addPackageToPreferred(packageName);
    }

    @Override
    public boolean addPermission(PermissionInfo info) {
        return delegate.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return delegate.addPermissionAsync(info);
    }

    @Override
    @Deprecated
    public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        delegate.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean addWhitelistedRestrictedPermission(String packageName, String permName, int whitelistFlags) {
        return delegate.addWhitelistedRestrictedPermission(packageName, permName, whitelistFlags);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean canRequestPackageInstalls() {
        return delegate.canRequestPackageInstalls();
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] packageNames) {
        return delegate.canonicalToCurrentPackageNames(packageNames);
    }

    @Override
    public int checkPermission(@NonNull String permName, @NonNull String packageName) {
        // Permission checks are answered by the system for any package, not only the context's.
        return delegate.checkPermission(permName, packageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void clearInstantAppCookie() {
        delegate.clearInstantAppCookie();
    }

    @Override
    @Deprecated
    public void clearPackagePreferredActivities(String packageName) {
        delegate.clearPackagePreferredActivities(packageName);
    }

    @Override
    public String[] currentToCanonicalPackageNames(@NonNull String[] packageNames) {
        return delegate.currentToCanonicalPackageNames(packageNames);
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        delegate.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    @Override
    public ActivityInfo getActivityInfo(@NonNull ComponentName className, int flags) 
            throws NameNotFoundException {
        // Activities are not remapped the way getServiceInfo remaps sandboxed components; the name
        // goes to the system as given.
        return delegate.getActivityInfo(className, flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return delegate.getAllPermissionGroups(flags);
    }

    @Override
    public int getApplicationEnabledSetting(@NonNull String packageName) {
        // Application-level state is not filtered by package, unlike getComponentEnabledSetting,
        // so another package's real setting is returned.
        return delegate.getApplicationEnabledSetting(packageName);
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        return delegate.getApplicationLabel(info);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return delegate.getChangedPackages(sequenceNumber);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return delegate.getDefaultActivityIcon();
    }

    @Override
    public Drawable getDrawable(@NonNull String packageName, int resid, ApplicationInfo appInfo) {
        return delegate.getDrawable(packageName, resid, appInfo);
    }

    /**
     * Installed applications are hidden.
     */
    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        // Collections.emptyList is immutable, so a caller that adds to the result gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public List<ModuleInfo> getInstalledModules(int flags) {
        // Modules are hidden the same way, with the same immutable empty list.
        return Collections.emptyList();
    }

    /**
     * Installed packages are hidden.
     */
    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        return Collections.emptyList();
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        // No installer is reported for any package, even though setInstallerPackageName still
        // passes writes to the system.
        return null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public byte[] getInstantAppCookie() {
        return delegate.getInstantAppCookie();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int getInstantAppCookieMaxBytes() {
        return delegate.getInstantAppCookieMaxBytes();
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(@NonNull ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getInstrumentationInfo(className, flags);
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        // No launch intent is given for any package, including the context's own.
        return null;
    }

    @Override
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        // Unlike getLaunchIntentForPackage, the leanback variant still asks the system and can
        // return a real intent.
        return delegate.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public ModuleInfo getModuleInfo(String packageName, int flags) throws NameNotFoundException {
        return delegate.getModuleInfo(packageName, flags);
    }

    @Override
    public String getNameForUid(int uid) {
        return delegate.getNameForUid(uid);
    }

    @Override
    public PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        // Reads an archive file through the system; the stored packageInfo plays no part.
        return delegate.getPackageArchiveInfo(archiveFilePath, flags);
    }

    @Override
    public PackageInstaller getPackageInstaller() {
        return delegate.getPackageInstaller();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int getPackageUid(@NonNull String packageName, int flags)
            throws NameNotFoundException {
        return delegate.getPackageUid(packageName, flags);
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        // Uid lookups are delegated and can name packages that getInstalledPackages leaves out.
        return delegate.getPackagesForUid(uid);
    }

    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(@NonNull String[] permName, int flags) {
        // Delegated, so this listing can include packages that getInstalledPackages returns as
        // empty.
        return delegate.getPackagesHoldingPermissions(permName, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(@NonNull String permName, int flags)
            throws NameNotFoundException {
        return delegate.getPermissionGroupInfo(permName, flags);
    }

    @Override
    public PermissionInfo getPermissionInfo(@NonNull String permName, int flags)
            throws NameNotFoundException {
        return delegate.getPermissionInfo(permName, flags);
    }

    @Override
    @Deprecated
    public int getPreferredActivities(@NonNull List<IntentFilter> outFilters, @NonNull List<ComponentName> outActivities, String packageName) {
        return delegate.getPreferredActivities(outFilters, outActivities, packageName);
    }

    @Override
    @Deprecated
    public List<PackageInfo> getPreferredPackages(int flags) {
        // Preferred packages come from the system rather than from the empty listing used for
        // installed packages.
        return delegate.getPreferredPackages(flags);
    }

    @Override
    public ProviderInfo getProviderInfo(@NonNull ComponentName className, int flags)
            throws NameNotFoundException {
        // A direct provider lookup by component name is delegated, even though
        // resolveContentProvider returns null for every name.
        return delegate.getProviderInfo(className, flags);
    }

    @Override
    public ActivityInfo getReceiverInfo(@NonNull ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getReceiverInfo(className, flags);
    }

    @Override
    public Resources getResourcesForActivity(@NonNull ComponentName activityName)
            throws NameNotFoundException {
        // Resources for an activity's package still come from the system, unlike
        // getResourcesForApplication, which always throws.
        return delegate.getResourcesForActivity(activityName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return delegate.getSharedLibraries(flags);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public Bundle getSuspendedPackageAppExtras() {
        return delegate.getSuspendedPackageAppExtras();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean getSyntheticAppDetailsActivityEnabled(@NonNull String packageName) {
        return delegate.getSyntheticAppDetailsActivityEnabled(packageName);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return delegate.getSystemAvailableFeatures();
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return delegate.getSystemSharedLibraryNames();
    }

    @Override
    public CharSequence getText(@NonNull String packageName, int resid,
                                ApplicationInfo appInfo) {
        return delegate.getText(packageName, resid, appInfo);
    }

    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity) {
        return delegate.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle user) {
        return delegate.getUserBadgedIcon(drawable, user);
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return delegate.getUserBadgedLabel(label, user);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public Set<String> getWhitelistedRestrictedPermissions(@NonNull String packageName, int flags) {
        return delegate.getWhitelistedRestrictedPermissions(packageName, flags);
    }

    @Override
    public XmlResourceParser getXml(@NonNull String packageName, int resid, ApplicationInfo appInfo) {
        return delegate.getXml(packageName, resid, appInfo);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean isDeviceUpgrading() {
        return delegate.isDeviceUpgrading();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isPermissionRevokedByPolicy(@NonNull String permName, @NonNull String packageName) {
        return delegate.isPermissionRevokedByPolicy(permName, packageName);
    }

    @Override
    public boolean isSafeMode() {
        return delegate.isSafeMode();
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        // Every broadcast-receiver query gives an empty immutable list, including intents aimed at
        // the context's own package.
        return Collections.emptyList();
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid,
                                                    int flags) {
        // Providers are hidden for every process and uid, which matches the null from
        // resolveContentProvider.
        return Collections.emptyList();
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        // Instrumentation queries are delegated, unlike the other query methods here.
        return delegate.queryInstrumentation(targetPackage, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        // No activity matches any intent, so code that checks for a handler before starting an
        // activity sees none; resolveActivity agrees by returning null.
        return Collections.emptyList();
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller,
                                                        Intent[] specifics, Intent intent, int flags) {
        // Option queries are hidden the same way as queryIntentActivities.
        return Collections.emptyList();
    }


    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        // Content-provider intent queries give an empty immutable list for every intent.
        return Collections.emptyList();
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        // Service queries are empty for every intent, even though getServiceInfo answers for named
        // components, so only lookups that name the component get a result.
        return Collections.emptyList();
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String groupName, int flags)
            throws NameNotFoundException {
        // Permissions by group are delegated; an unknown group surfaces the system's
        // NameNotFoundException.
        return delegate.queryPermissionsByGroup(groupName, flags);
    }

    @Override
    @Deprecated
    public void removePackageFromPreferred(String packageName) {
        delegate.removePackageFromPreferred(packageName);
    }

    @Override
    public void removePermission(String name) {
        delegate.removePermission(name);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean removeWhitelistedRestrictedPermission(@NonNull String packageName, 
            @NonNull String permName, int whitelistFlags) {
        return delegate.removeWhitelistedRestrictedPermission(packageName, permName, whitelistFlags);
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        // Returns null for every intent, consistent with the empty queryIntentActivities.
        return null;
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        // No provider resolves by authority, which matches the empty queryContentProviders.
        return null;
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        // No service resolves from an intent, which matches queryIntentServices; getServiceInfo
        // with an explicit component is the path that still reaches the system.
        return null;
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.O)
    public void setApplicationCategoryHint(@NonNull String packageName, int categoryHint) {
        delegate.setApplicationCategoryHint(packageName, categoryHint);
    }

    @Override
    public void setApplicationEnabledSetting(@NonNull String packageName, int newState, int flags) {
        // Application state writes go to the system for any package name.
        delegate.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        // Writes reach the system for any component, but getComponentEnabledSetting reads back
        // DISABLED for components outside the context's package, so such a write is not visible
        // through this wrapper.
        delegate.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        // Writes are delegated, although getInstallerPackageName always returns null here.
        delegate.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void updateInstantAppCookie(@Nullable byte[] cookie) {
        delegate.updateInstantAppCookie(cookie);
    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        delegate.verifyPendingInstall(id, verificationCode);
    }

}
