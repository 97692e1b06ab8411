/*
 * Declares an interface with no members, so implementing it adds no obligations.
 */
package com.galmevio.shifu.domain.interactor

interface IDataBaseUseCase
