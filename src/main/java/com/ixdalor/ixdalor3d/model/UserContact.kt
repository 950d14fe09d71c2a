package com.ixdalor.ixdalor3d.model

/**
 * The caller as the contacts know them; number "-1" stands for a hidden number.
 */
data class UserContact(
    val id: String?,
    val name: String?,
    val photoUri: String?,
    val number: String,
    val lookupKey: String?,
    val isInContacts: Boolean
)
