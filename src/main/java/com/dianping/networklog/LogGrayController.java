package com.dianping.networklog;

/**
 * Gray-release switch a host could hand to Logan.setGrayController; Logan no longer consults it.
 */
public interface LogGrayController {
}
