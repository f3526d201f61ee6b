package com.sankuai.meituan.library;

/**
 * The host app's choice of how the login pages show ("app_display_type_provider" in the
 * ServiceLoader table): 1 asks for the large-text (elder) pages; any other value leaves the choice
 * to the passport's own config.
 */
public interface AppDisplayTypeProvider {

    int getDisplayType();
}
