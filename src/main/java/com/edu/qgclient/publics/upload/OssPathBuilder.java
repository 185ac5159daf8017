package com.edu.qgclient.publics.upload;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传到阿里OSS的路径拼接
 */

public class OssPathBuilder {
    /**
     * 返回路径，文件名加上时间戳后进行md5。
     * @param fileName 上传的文件名，制定路径下的文件名。
     * @param pathName 上传的文件夹 ， 用来放在 bucket 下的一级目录。
     *
     *  比如，头像 >>> npicavatar
     *   gc图片   >>>   npqgctpic
     * @param suffix 文件名后缀
     * @return 存储路径
     */
    public static final String buildPath(String fileName, String pathName, String suffix){
        // Appending the current millisecond time means two uploads of the same file name hash to
        // different object names, unless they happen in the same millisecond.
        fileName += "." + System.currentTimeMillis();
        //进行md5
        try{
            Md5NameGenerator md5NameGenerator = new Md5NameGenerator();
            // Any exception here, including the one thrown when the MD5 digest is null, is
            // swallowed. The plain name plus timestamp is then used as the object name.
            fileName = md5NameGenerator.generate(fileName);
        }catch (Exception e){ }
        // The suffix is joined without a dot, so callers pass ".jpg" and not "jpg". The result
        // looks like "npqgctpic/yyyy/MM/<hash>.jpg".
        return dateDirectory(pathName) + "/" + fileName + suffix;
    }

    /**
     * 给一个 文件夹名字，加上日期目录后返回，头像按 年月日/时，其他按 年/月
     * @param directory 文件夹名字，为空时用头像文件夹
     * @return 带日期的文件夹
     */
    private static String dateDirectory(String directory){
        //获取日期信息
        Date date = new Date();
        // New formatters are made on each call because SimpleDateFormat is not thread-safe when
        // shared.
        SimpleDateFormat simpleAvatarFormat = new SimpleDateFormat("yyyyMMdd/HH");
        SimpleDateFormat simplePicQgctFormat = new SimpleDateFormat("yyyy/MM");
        // A null or empty folder falls back to the avatar folder. The match is case-insensitive,
        // so any casing of "npicavatar" gets the day/hour layout.
        directory = TextUtils.isEmpty(directory) ? "npicavatar" : directory;
        return directory.equalsIgnoreCase("npicavatar") ? directory + "/" +  simpleAvatarFormat.format(date)
            : directory + "/" + simplePicQgctFormat.format(date);
    }


    /**
     * 返回--头像路径，
     * @param fileName 文件名
     * @return 头像存储路径
     */
    public static String avatarPath(String fileName){
        return buildPath(fileName, "npicavatar", ".jpg");
    }

    /**
     * 返回--gc图片路径，
     * @param fileName 文件名
     * @return gc图片存储路径
     */
    public static String qgctPicPath(String fileName){
        return buildPath(fileName, "npqgctpic", ".jpg");
    }

    /**
     * 返回--答案图片路径，
     * @param fileName 文件名
     * @return 答案图片存储路径
     */
    public static String fzAnswerPicPath(String fileName){
        return buildPath(fileName, "npfzanswerpic", ".jpg");
    }


}
