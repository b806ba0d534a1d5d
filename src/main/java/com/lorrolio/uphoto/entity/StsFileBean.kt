package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * bucket => 'xxx',
region => 'xxx',
fileName => 'xxx',
size=>'xxx',//文件大小(byte)
key=>'xxx',//COS 上的文件路径
secret=>'xxx',//文件MD5 加密串
 */
data class StsFileBean(
    var bucket: String,
    var region: String,
    var fileName: String,
    var size: Long,
    var key: String,
    var secret: String,
) : Serializable
