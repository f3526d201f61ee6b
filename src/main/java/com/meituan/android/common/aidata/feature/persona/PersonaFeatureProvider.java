/*
 * Opens the aidata_persona database at version 1 and registers its single persona_feature table
 * with it.
 */
package com.meituan.android.common.aidata.feature.persona;

import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.database.TableDatabaseHelper;

/** The persona database, holding the persona feature table. */
public final class PersonaFeatureProvider extends TableDatabaseHelper {
    private static final int DATABASE_VERSION = 1;

    public PersonaFeatureProvider() {
        // The context comes from AIData, which must already hold it when this helper is built.
        super(AIData.getContext(), "aidata_persona", DATABASE_VERSION);
    }

    @Override
    public void registerTables(TableDatabaseHelper helper) {
        putTable(PersonaFeatureTable.class, new PersonaFeatureTable(helper));
    }
}
