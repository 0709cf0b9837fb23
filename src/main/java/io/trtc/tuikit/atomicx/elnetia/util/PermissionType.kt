package io.trtc.tuikit.atomicx.elnetia.util

/**
 * 权限类型
 */
internal enum class PermissionType {
    /** 媒体库权限（照片/视频） */
    MEDIA,

    /** 存储权限（文件） */
    STORAGE,
}
