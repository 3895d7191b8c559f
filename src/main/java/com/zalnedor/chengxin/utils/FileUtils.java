/*
 * Returns true if the path already exists, whether file or folder; otherwise it reports whether
 * mkdirs created it.
 */
package com.zalnedor.chengxin.utils;

import java.io.File;

public class FileUtils {
    static boolean fileIsExist(String filePath) {
        File file = new File(filePath);

        // 判断文件是否存在
        if (file.exists()) {
            return true;
        }
        // 不存在则创建目录
        return file.mkdirs();
    }
}
