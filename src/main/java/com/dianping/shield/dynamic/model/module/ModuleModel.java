/*
 * Abstract DynamicModel base that adds nothing, leaving notifyChanged to subclasses such as
 * ModuleFlagsModel.
 */
package com.dianping.shield.dynamic.model.module;

public abstract class ModuleModel implements com.dianping.shield.dynamic.model.DynamicModel {
}
