/*
 * Describes one multipart upload and manages its resumable checkpoint, stored as JSON in
 * CIPStorage under "bucket#key". Checkpoint operations check MssCoreConfig.isCheckpointEnabled()
 * and the per-request checkpointEnabled flag; getUploadId checks only the latter.
 * restoreCheckpoint loads and validates a stored checkpoint, then rebuilds the uploaded part set
 * and byte count. initCheckpoint creates a checkpoint once an upload id exists, recordPart appends
 * and persists each finished part, and clearCheckpoint deletes the stored copy.
 */
package com.meituan.android.mss.upload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.net.MssBaseRequest;
import com.meituan.android.time.SntpClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Describes the details of uploading a multipart object to the Mss object storage service.
 */

public final class MultipartUploadRequest extends MssBaseRequest {

  /**
   * local full path of the file
   */
  public String filePath;

  /**
   * enable checkpoint or not
   */
  public boolean checkpointEnabled = false;

  /**
   * upload checkpoint, if not empty, request restored to checkpoint
   */
  public UploadCheckpoint checkpoint = null;

  /**
   * uploaded part numbers
   */
  public TreeSet uploadedPartNumbers = null;

  /**
   * uploaded bytes from all parts
   */
  public long uploadedBytes = 0;

  /**
   * part size as the division unit when uploading
   */
  public int partSize;

  /**
   * number of the last part, which may be shorter than partSize
   */
  public long resumePartNumber;

  public MultipartUploadRequest(String bucket, String title) {
    this(bucket, title, 0);
  }

  public MultipartUploadRequest(String bucket, String title, int partSize) {
    this.bucketName = bucket;
    this.objectKey = title;
    this.partSize = partSize;
  }

  /**
   * Returns the checkpoint's own list, not a copy, so parts added by recordPart appear in it.
   * Returns an empty list when checkpoints are off or absent.
   */
  public List<Part> getUploadedParts() {
    if (MssCoreConfig.isCheckpointEnabled()) {
      if (checkpointEnabled && (checkpoint != null)) {
        return checkpoint.parts;
      }
    }
    return Collections.emptyList();
  }

  /**
   * Ignores the global switch, so it can return an id while isCheckpointReady is false.
   */
  public String getUploadId() {
    if (checkpointEnabled && (checkpoint != null)) {
      return checkpoint.uploadId;
    }
    return null;
  }

  public long getUploadedBytes() {
    return uploadedBytes;
  }

  public boolean isCheckpointReady() {
    return MssCoreConfig.isCheckpointEnabled() && checkpointEnabled
      && (checkpoint != null);
  }

  /**
   * Must run after filePath, partSize and resumePartNumber are set, because validation and the
   * byte count read them. With the request flag off, any stored checkpoint for bucket#key is
   * deleted instead.
   */
  public void restoreCheckpoint() {
    if (!MssCoreConfig.isCheckpointEnabled()) {
      return;
    }
    if (!checkpointEnabled) {
      UploadCheckpoint.removeCheckpoint(bucketName, objectKey);
      return;
    }
    try {
      String key = UploadCheckpoint.checkpointKey(this.bucketName, this.objectKey);
      String checkpointValue = UploadCheckpoint.getStorage().getString(key, null);
      // No stored value leaves checkpoint null, so the upload starts fresh.
      checkpoint = (checkpointValue == null) ? null
        : UploadCheckpoint.GSON.fromJson(checkpointValue, UploadCheckpoint.class);
      if (checkpoint == null) {
        return;
      }
      if (!UploadCheckpoint.isCheckpointValid(checkpoint, this)) {
        UploadCheckpoint.removeCheckpoint(this.bucketName, this.objectKey);
        checkpoint = null;
        return;
      }
      uploadedPartNumbers = new TreeSet<>();
      for (Part part : checkpoint.parts) {
        uploadedPartNumbers.add(part.PartNumber);
        if (part.PartNumber == resumePartNumber) {
          // Each part counts partSize bytes except part resumePartNumber, which counts the file's
          // remainder. With fileSize 10,500 and partSize 4,000 this gives 4,000 + 4,000 + 2,500;
          // with fileSize 8,000 the remainder is 0, so a full 4,000 is counted. Sums add to the
          // existing uploadedBytes.
          uploadedBytes += (checkpoint.fileSize % ((long) partSize) == 0) ? (long) partSize :
            checkpoint.fileSize % ((long) partSize);
          continue;
        }
        uploadedBytes += (long) partSize;
      }
    } catch (Throwable ignored) {
      UploadCheckpoint.removeCheckpoint(this.bucketName, this.objectKey);
      checkpoint = null;
    }
  }

  /**
   * Creates a checkpoint only if none exists; it is not stored until the first recordPart. A
   * missing file leaves fileSize 0 and fileMd5 null.
   */
  public void initCheckpoint(String uploadId) {
    if (MssCoreConfig.isCheckpointEnabled()) {
      if (checkpointEnabled && (checkpoint == null)) {
        checkpoint = new UploadCheckpoint();
        checkpoint.bucket = this.bucketName;
        checkpoint.key = this.objectKey;
        checkpoint.uploadId = uploadId;
        checkpoint.partSize = partSize;
        checkpoint.filePath = this.filePath;

        File file = new File(this.filePath);
        if (file.exists()) {
          checkpoint.fileSize = file.length();
          checkpoint.fileMd5 = UploadCheckpoint.computeMd5(this.filePath);
        }
        uploadedPartNumbers = new TreeSet<>();
      }
    }
  }

  /**
   * Deletes only the stored copy; the in-memory checkpoint and part set remain.
   */
  public void clearCheckpoint() {
    if (MssCoreConfig.isCheckpointEnabled()) {
      if (checkpointEnabled && (checkpoint != null)) {
        UploadCheckpoint.removeCheckpoint(this.bucketName, this.objectKey);
      }
    }
  }

  public synchronized boolean isPartUploaded(long partNumber) {
    if (MssCoreConfig.isCheckpointEnabled()) {
      if (checkpointEnabled && (uploadedPartNumbers != null) &&
        uploadedPartNumbers.contains(partNumber)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Holds the same lock as isPartUploaded while adding and persisting, so isPartUploaded sees a
   * part only after it has been stored.
   */
  public void recordPart(Part part) {
    if (MssCoreConfig.isCheckpointEnabled()) {
      if (checkpointEnabled && (checkpoint != null)) {
        synchronized (this) {
          uploadedPartNumbers.add(part.PartNumber);
          UploadCheckpoint.addPart(part, checkpoint);
        }
      }
    }
  }

  /**
   * Checkpoint for multipart uploading
   */
  public static final class UploadCheckpoint {
    /**
     * serializer for stored checkpoints
     */
    public static final Gson GSON = new Gson();

    /**
     * uploaded parts
     */
    public ArrayList<Part> parts = new ArrayList<>();

    /**
     * upload ID
     */
    public String uploadId;

    /**
     * bucket
     */
    public String bucket;

    /**
     * object key
     */
    public String key;

    /**
     * the file path to upload
     */
    public String filePath;

    /**
     * part size serves as the basic unit when upload
     */
    public long partSize;

    /**
     * file total length to upload
     */
    public long fileSize;

    /**
     * file md5 value
     */
    public String fileMd5;

    /**
     * time the first part was recorded
     */
    public long createTime = -1;

    /**
     * Rejects a checkpoint when partSize differs, uploadId is empty, filePath differs, or the file
     * is missing. It also rejects one older than 3 days (259,200,000 ms, checked only once
     * createTime is set), a changed length, or a changed MD5. The MD5 check reads the whole file
     * and comes last.
     */
    public static boolean isCheckpointValid(UploadCheckpoint checkpoint, MultipartUploadRequest originalRequest) {
      if ((originalRequest.partSize != checkpoint.partSize) ||
        TextUtils.isEmpty(checkpoint.uploadId) ||
        !TextUtils.equals(originalRequest.filePath, checkpoint.filePath)) {
        return false;
      }
      File file = new File(originalRequest.filePath);
      if (!file.exists() || (checkpoint.createTime > 0
        && SntpClock.currentTimeMillis() - checkpoint.createTime > 3 * 24 * 60 * 60 * 1000)) {
        return false;
      }
      if (file.length() != checkpoint.fileSize) {
        return false;
      }
      if (!TextUtils.equals(checkpoint.fileMd5, computeMd5(originalRequest.filePath))) {
        return false;
      }
      return true;
    }

    /**
     * The first part stamps createTime; then the whole checkpoint, with all its parts, is
     * rewritten as JSON and synced.
     */
    public static void addPart(Part part, UploadCheckpoint checkpoint) {
      if (checkpoint.createTime < 0) {
        checkpoint.createTime = SntpClock.currentTimeMillis();
      }
      checkpoint.parts.add(part);
      getStorage().setString(checkpointKey(checkpoint.bucket, checkpoint.key), GSON.toJson(checkpoint));
      getStorage().sync();
    }

    /**
     * Reads the file in 8 KiB chunks and returns the MD5 digest as lowercase hex, two digits per
     * byte (32 characters); any error gives null.
     */
    public static String computeMd5(String filePath) {
      try (InputStream in = new FileInputStream(filePath)) {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[8 * 1024];
        int read;
        while ((read = in.read(buf)) != -1) {
          messageDigest.update(buf, 0, read);
        }
        byte[] bytes = messageDigest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
          sb.append(String.format("%02x", b));
        }
        return sb.toString();
      } catch (Throwable ignore) {
        return null;
      }
    }

    /**
     * Does nothing when the global switch is off, so the stored entry stays.
     */
    public static void removeCheckpoint(String bucket, String key) {
      if (!MssCoreConfig.isCheckpointEnabled()) {
        return;
      }
      getStorage().remove(checkpointKey(bucket, key));
    }

    /**
     * For example, bucket "photos" and key "a/b.jpg" give "photos#a/b.jpg".
     */
    public static String checkpointKey(String bucket, String key) {
      return bucket + "#" + key;
    }

    public static CIPStorageCenter getStorage() {
      return CIPStorageCenter.instance(MssCoreConfig.appContext, "mss-checkpoint");
    }
  }
}
