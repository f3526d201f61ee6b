package com.dianping.picassocontroller.controller;

/**
 * Stand-in for the Picasso renderer's controller (dianping's JS-driven view engine, not rebuilt
 * here): the picasso box only holds one, so it has no members.
 */
public class PicassoController {
}
