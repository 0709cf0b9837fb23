package io.trtc.tuikit.atomicx.elnetia.util

/**
 * 权限状态枚举
 */
internal enum class PermissionState {
    /** 已授权 */
    AUTHORIZED,

    /** 部分授权（有限访问） */
    LIMITED,

    /** 已拒绝 */
    DENIED,

    /** 尚未请求 */
    NOT_DETERMINED,
}
