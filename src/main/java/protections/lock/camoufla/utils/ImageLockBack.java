/*
 * Holds one shared list of image-lock callbacks for the app. Callers register and unregister
 * themselves. getAllImageBackData hands out the live list itself, so changes made on either side
 * are seen by the other.
 */
package protections.lock.camoufla.utils;

import java.util.ArrayList;
import java.util.List;

import protections.lock.camoufla.interfaces.IImageLockCallBack;

public class ImageLockBack {

    private static ImageLockBack mImageLockBack;

    private final List<IImageLockCallBack> mArrayList;

    private ImageLockBack(){
        mArrayList =  new ArrayList<>();
    }

    public static ImageLockBack getImageLockBack(){
        if (mImageLockBack == null){
            mImageLockBack = new ImageLockBack();
        }
        return mImageLockBack;
    }

    public List<IImageLockCallBack> getAllImageBackData(){
        return  mArrayList;
    }

    public void addImageLockPassWordBack(IImageLockCallBack back){
         // Duplicates are skipped by equality, so a callback registered twice is kept once.
         if (back != null && mArrayList.size() > 0){
             if (mArrayList.contains(back)){
                 return;
             }
         }
         mArrayList.add(back);
    }

    public void removeImageLockPassWordBack(IImageLockCallBack back){
           if (back != null && mArrayList.size() > 0){
               for (IImageLockCallBack iImageLockCallBack : mArrayList){
                   if (iImageLockCallBack == back){
                       mArrayList.remove(back);
                       // Leaving the loop right after the removal avoids a
                       // ConcurrentModificationException on the next iteration.
                       break;
                   }
               }
           }
    }



}
