package com.welbetec.gaeagame.base.android;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type of the product-id map in the init answer.
 */
class PayPromptTypeToken extends TypeToken<Map<String, String>> {
}
