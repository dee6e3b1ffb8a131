/*
 * Adds nothing to BaseBean; it serializes the event BaseBean wraps.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.quadatix.android.gatasdkbase.bean.base.BaseBean;

public class GATALoginBean extends BaseBean {
}
