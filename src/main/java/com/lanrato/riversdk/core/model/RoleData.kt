package com.lanrato.riversdk.core.model

/** The game role reported when entering a server. */
data class RoleData(
    val roleId: String? = null,
    val roleName: String? = null,
    val serverId: String? = null,
    val serverName: String? = null
)
