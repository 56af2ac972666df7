package com.elvifen.web2apk.ui.view

import java.io.File

/**
 * 文件节点数据类
 */
data class FileNode(val file: File, val isDirectory: Boolean)
