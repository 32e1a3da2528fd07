package com.dalvara.extensions.android.coremobile;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** utility class for extracting assets from the apk into the cache directory.
 *  @apiprivate */
public final class AssetExtractor{

    /** directory to extract files to, queryable by outside code. */
    public String extractDir;
    
    private String apkPath;
    
    public AssetExtractor(Context ctxt)
    {
        apkPath=ctxt.getApplicationContext().getApplicationInfo().sourceDir;
        // Extracted files go under cache/app/app. For example, asset "img/a.png" becomes
        // <cache>/app/app/assets/img/a.png.
        extractDir=ctxt.getCacheDir().getAbsolutePath() + File.separator + "app" + File.separator + "app";
        File extractRoot=new File(extractDir);
        if(!extractRoot.exists()) {
            try{
                // A failed mkdirs is not reported; extraction then fails quietly later.
                extractRoot.mkdirs();
            }catch (SecurityException e) {}
        }
    }
    
    /**
     * Returns false when reading the apk or writing the file fails; no partial file is left then.
     * Otherwise true, also when the apk has no such asset, so callers must check whether the file exists.
     */
    private boolean extractAsset(String pathInAssets)
    {
        String fullPathToAsset="assets"+File.separator+pathInAssets;
        String fullWritePath=extractDir+File.separatorChar+fullPathToAsset;
        File outFile=new File(fullWritePath);
        // A file that was already extracted is reused and never refreshed from the apk.
        if(outFile.exists()) return true;
        File apkFile=new File(apkPath);
        ZipFile zip=null;
        BufferedOutputStream outBuff=null;
        try {
            zip=new ZipFile(apkFile);
            Enumeration<? extends ZipEntry> entries=zip.entries();
            while(entries.hasMoreElements())
            {
                ZipEntry entry=entries.nextElement();
                String fileName=entry.getName();
                //skip entries that aren't in the assets tree.
                if(!fileName.startsWith("assets")) continue;
                //the path is a directory: create it and stop.
                if(fileName.startsWith(fullPathToAsset+"/")) {
                    File dirToMake=new File(fullWritePath);
                    dirToMake.mkdirs();
                    break;
                }
                if(!fileName.equals(fullPathToAsset)) continue;
                InputStream in=zip.getInputStream(entry);
                new File(outFile.getParent()).mkdirs();
                outBuff=new BufferedOutputStream(new FileOutputStream(outFile),8192);
                byte buffer[]=new byte[8192];
                // Copies in 8192-byte chunks until read returns -1 at end of entry.
                while(true){
                    int nRead=in.read(buffer);
                    if(nRead==-1) break;
                    outBuff.write(buffer,0,nRead);
                    
                }
                in.close();
                outBuff.flush();
                outBuff.close();
                break;
            }
            return true;
        }catch(Exception e){
            if(outBuff!=null){
                try{
                    outBuff.close();
                }catch (Exception closeError){}
            }
            outFile.delete();
        }finally{
            // Closes the apk zip, and with it the entry's stream, on every path.
            if(zip!=null){
                try{
                    zip.close();
                }catch (Exception e){}
            }
        }
        return false;
    }
    
    /** return the file pointing to the extracted asset. if it doesn't already exist, will
     *  create it.
     * @param assetName name to find with the appropriate asset path.
     * @return the File located on this cache drive that contains the asset.
     */
    public final File getAssetFile(String assetName) {
        String fullPathToAsset="assets"+File.separator+assetName;
        String fullWritePath=extractDir+File.separatorChar+fullPathToAsset;
        File outFile=new File(fullWritePath);
        if(!outFile.exists()) {
            extractAsset(assetName);
            outFile=new File(fullWritePath);
        }
        return outFile;
    }
}
