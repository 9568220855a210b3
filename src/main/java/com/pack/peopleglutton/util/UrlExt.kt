package com.pack.peopleglutton.util

import com.pack.peopleglutton.helper.ShopConfig

/**
 * Extension form of ShopConfig.toFullUrl: a stored relative path becomes a full URL, null gives "".
 */
fun String?.toFullUrl(): String = ShopConfig.toFullUrl(this)
