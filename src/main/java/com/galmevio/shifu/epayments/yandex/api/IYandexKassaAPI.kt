/*
 * An interface with no members; the ordering presenter's constructor accepts it.
 */
package com.galmevio.shifu.epayments.yandex.api

interface IYandexKassaAPI
