/*
 * Computes SHA-1 checksums of file contents and renders them as upper-case hex. fileToSha1Bytes
 * opens the file and hands the stream to toBytes, which reads to end of stream into the digest and
 * closes the stream; fileToSha1String then encodes two hex characters per byte. Failure to open or
 * read is rethrown as ReadIoException, and main prints the checksum for each path given on the
 * command line.
 */
package brilabex.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import brilabex.text.read.exception.ReadIoException;

/**
 * Utility methods for using SHA-1 as a checksum.
 */
public class Sha1Util {
   private static final String SHA1 = "SHA-1";
   
   public static void main(String[] args) {
      System.out.println("Number of files: " + args.length);
      for (String fileName : args) {
         File file = new File(fileName);
         String sha1 = fileToSha1String(file);
         System.out.println();
         // Half the hex length is the digest size in bytes, 20 for SHA-1's 40 characters.
         System.out.println("" + (sha1.length()/2) + " bytes SHA-1 checksum for file " + file + ":");
         System.out.println(sha1);
      }
   }
   
   
   /** Returns hex string of 20 byte SHA1 of given file. */
   public static String fileToSha1String(File file) {
      byte[] sha1Bytes = fileToSha1Bytes(file);
      return bytesToHexString(sha1Bytes);
   }
   
   /** Returns 20 byte SHA1 of given file. */
   public static byte[] fileToSha1Bytes(File file) {
      MessageDigest md;
      try {
         md = MessageDigest.getInstance(SHA1);
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException("Can't get SHA-1 MessageDigest", e);
      }
      FileInputStream input;
      try {
         input = new FileInputStream(file);
      } catch (FileNotFoundException e) {
         throw new ReadIoException("Could not open file " + file, e);
      }
      // toBytes takes over the stream and closes it even when reading fails.
      return toBytes(md, input);
   }
   
   /** Feeds the whole stream into the digest, closes the stream and returns the digest. */
   private static byte[] toBytes(MessageDigest md, InputStream stream) {
      try {
         byte[] buffer= new byte[8192];
         int length;
         do {
            // read returns -1 only at end of stream; a read may fill only part of the buffer, so
            // only the first length bytes are fed to the digest.
            length= stream.read(buffer);
            if (length != -1) {
               md.update(buffer, 0, length);
            }
         } while (length != -1);
         return md.digest();
      } catch (IOException e) {
         throw new ReadIoException("IOException while calculating SHA-1", e);
      } finally {
         try {
            // The close runs after digest() has produced the result or after a read error, and any
            // failure to close is ignored.
            stream.close();
         } catch (IOException e) {/*Ignore*/}
      }
   }
   
   private static String bytesToHexString(byte[] bytes) {
      StringBuilder buf = new StringBuilder(bytes.length * 2);
      for (byte b : bytes) {
         // Java bytes are signed, so 256 is added to negatives to get 0 to 255; byte -1 becomes
         // 255, which encodes as "FF", and byte 10 as "0A".
         int bint = b;
         if (bint < 0) {
            bint += 256;
         }
         int high = bint >> 4;
         int low = bint & 0xf;
         char highCh = toHexChar(high);
         char lowCh = toHexChar(low);
         buf.append(highCh);
         buf.append(lowCh);
      }
      return buf.toString();
   }
   
   /** Utility method for bytesToHexString(byte[]) */
   private static char toHexChar(int digit) {
      // digit is expected in 0 to 15; values 10 to 15 map to 'A' to 'F'.
      if (digit < 10) {
         return (char)(digit + '0');
      } else {
         return (char)(digit - 10 + 'A');
      }
   }

}
