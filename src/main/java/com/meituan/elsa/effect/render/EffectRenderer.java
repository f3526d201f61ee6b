/*
 * Declares the effect-rendering contract. Implementations initialise from a config, add effects
 * and a model (each returning an int), accept input as an image buffer or a texture triple, report
 * through a face-detection callback, and release.
 */
package com.meituan.elsa.effect.render;

import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.effect.ElsaEffectInfo;
import com.meituan.elsa.bean.effect.ElsaImageBuffer;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.bean.egl.EglTriple;

public interface EffectRenderer {
    int addEffect(ElsaEffectInfo elsaEffectInfo);

    int setModel(ElsaModel elsaModel);

    void setImageBuffer(ElsaImageBuffer elsaImageBuffer);

    void setTexture(EglTriple eglTriple);

    void setFaceCallback(IFaceDetectCallback iFaceDetectCallback);

    int init(ElsaInitConfig elsaInitConfig);

    void release();
}
