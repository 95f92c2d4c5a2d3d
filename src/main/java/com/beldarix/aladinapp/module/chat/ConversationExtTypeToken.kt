/*
 * Gives Gson a type token for parsing ConversationExtBean values.
 */
package com.beldarix.aladinapp.module.chat

import com.google.gson.reflect.TypeToken

class ConversationExtTypeToken : TypeToken<ConversationExtBean>()
