/*
 * Callback pair through which both expanders report percentage progress and the final outcome.
 */
package com.dw.obbHelper;

// 用于获取进度的回调
public interface OBBUpdateListener
{
	void OnOBBProgress(int precent);
	void OnOBBFinished(boolean succeed, String error);
}
