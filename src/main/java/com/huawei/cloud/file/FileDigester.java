/*
 * Computes MD5 hex digests over byte ranges of a stream, checking the owning helper's abort flag
 * between 256-byte reads. It also derives two sample-block digests whose start positions come from
 * a CRC32 of the whole-file MD5 text. fastScan combines the whole-file digest and both block
 * digests into the instant-upload fingerprint.
 */
package com.huawei.cloud.file;

import com.huawei.cloud.file.util.CloudLog;
import com.huawei.cloud.file.exception.CloudFileException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * 文件摘要计算
 *
 *
 */
class FileDigester {
    /* md5计算字节长度 */
    private static final int CHAR_LEN = 256;
    
    private final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    
    final AbsUploadHelper helper;

    FileDigester(AbsUploadHelper helper) {
        this.helper = helper;
    }
    
    /**
     * 计算字节数组的hex值
     * @param buf 输入字节值
     * @return 返回计算值的字符串
     */
    private String toHex(byte[] buf) {
        StringBuilder stringBuffer = new StringBuilder();
        for (byte bt : buf) {
            // The high nibble is written before the low one, so byte 0x3A becomes "3A"; computeMd5
            // lowercases the result afterward.
            stringBuffer.append(hexDigits[(bt >>> 4) & 0xf]).append(
                    hexDigits[bt & 0xf]);
        }
        return stringBuffer.toString();
    }
    
    /**
     * 计算文件MD5
     * 
     * @param fis 文件输入流
     * @param beginOffset 起始点
     * @param length 数据长度
     * @return 文件块MD5
     * @throws CloudFileException 操作异常
     * @throws IOException 读取异常
     */
    public String computeMd5(InputStream fis, long beginOffset, long length)
            throws CloudFileException, IOException {
        byte[] buffer = new byte[CHAR_LEN];
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A single skip must land exactly on the offset; any shortfall throws IOException
            // instead of being retried.
            long skipLen = fis.skip(beginOffset);
            if (skipLen != beginOffset) {
                throw new IOException("getFileMd5 skipLen != offset ");
            }
            int bytesRead;
            // Reads continue until the stream ends or length bytes have been hashed, and the last
            // read is cut to what remains. For example, with length 300, 256 bytes are hashed
            // first; the next read returns 256 ≥ 44, so 44 more are hashed and the loop stops.
            for (bytesRead = -1, bytesRead = fis.read(buffer); bytesRead != -1
                    && length > 0; bytesRead = fis.read(buffer)) {
                helper.checkAborted();
                if (bytesRead < length) {
                    md5.update(buffer, 0, bytesRead);
                    length -= bytesRead;
                } else {
                    md5.update(buffer, 0, (int) length);
                    break;
                }
            }
            // The result is 32 lowercase hex characters.
            return toHex(md5.digest()).toLowerCase(Locale.US);
        } catch (NoSuchAlgorithmException nsaex) {
            CloudLog.error(nsaex.toString(), nsaex);
            // A missing MD5 provider is turned into an unchecked IllegalStateException rather than
            // a CloudFileException.
            throw new IllegalStateException(nsaex);
        }
    }
    
    /**
     * 计算文件块MD5
     * 
     * @param str 字符串
     * @param file 文件
     * @param fileSize 文件大小
     * @return 块MD5数组
     * @throws CloudFileException 云文件异常
     * @throws IOException IO异常
     */
    public String[] computeBlockMd5s(String str, File file, long fileSize)
            throws CloudFileException, IOException {
        String[] blockMd5 = new String[2];
        for (int i = 1; i <= 2; i++) {
            CRC32 crc32 = new CRC32();
            // The seed is the MD5 text followed by "1" or "2", and its CRC modulo fileSize gives
            // the block start. For example, a CRC of 5,000,000 with fileSize 3,000,000 starts at
            // 2,000,000, and the length is cut from 1,048,577 to 1,000,000. A fileSize of 0 makes
            // the modulo throw ArithmeticException.
            crc32.update(new StringBuilder(String.valueOf(str)).append(i).toString().getBytes("UTF-8"));
            long offSet = crc32.getValue() % fileSize;
            // 块长度为1M加1字节
            long chunkSize = 1024 * 1024 + 1;
            if ((fileSize - offSet) < chunkSize) {
                chunkSize = fileSize - offSet;
            }
            // Each block opens its own stream so it can skip from the file start, and the finally
            // block closes it.
            InputStream accessFile = new FileInputStream(file);
            try {
                blockMd5[i - 1] = new FileDigester(helper).computeMd5(accessFile,
                        offSet, chunkSize);
            } catch (IOException iex) {
                CloudLog.error(iex.toString(), iex);
                throw iex;
            } catch (CloudFileException cex) {
                CloudLog.error(cex.toString(), cex);
                throw cex;
            } finally {
                accessFile.close();
            }
        }
        return blockMd5;
    }
}
