/*
 * Lists the bonus systems the app can use; Constants.bonusSystem starts at NONE, and isIikoCard
 * checks for IIKO_CARD.
 */
package com.galmevio.shifu.view.utils.constants

enum class BonusSystems { POSTER_BONUSES, POSTER_DISCOUNT, IIKO_CARD, PLAZIUS, NONE }
