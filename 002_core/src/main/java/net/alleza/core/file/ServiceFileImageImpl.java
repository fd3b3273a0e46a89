/*
 * Converts a file's original image into a derived web image for a requested layout and describes
 * the result as a new, unsaved format record. The original is streamed through the ImageMagick
 * convert tool, either from a filesystem path for image entities or from binary storage for
 * everything else. The converter's output is saved straight into image binary storage. Dimensions
 * come from the layout when cropping; otherwise they come from identifying the stored output.
 * Callers persist the record afterwards with imageFormatSave, which runs in a transaction while
 * encoding does not.
 */
package net.alleza.core.file;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.concurrent.Semaphore;

import net.alleza.api.file.CodecImage;
import net.alleza.api.file.ImageLayout;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.file.dao.DaoImageFormat;
import net.alleza.core.file.media.model.ImageInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.utils.LimboTx;
import net.alleza.tools.im.ToolConvert;
import net.alleza.tools.im.ToolIdentify;
import net.alleza.tools.im.model.ImageAnalysis;

import org.privovo.utils.io.IoFunction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ServiceFileImageImpl implements ServiceFileImageInternal {

    @Autowired
    private ServiceFileInternal serviceFileInternal;
    @Autowired
    private SupporterFilesystem supporterFilesystem;
    @Autowired
    private DaoImageFormat daoImageFormat;
    @Autowired
    private ServiceBinary serviceBinary;

    @Autowired @Qualifier("toolImConvert")
    private ToolConvert imageMagickConvert;
    @Autowired @Qualifier("toolImIdentify")
    private ToolIdentify imageMagickIdentify;

    /**
     * Caps concurrent conversions at three across all callers. In non-fair mode, any waiting
     * thread may take a freed permit, not necessarily the longest waiting one.
     */
    private final Semaphore semaphore = new Semaphore(3, false);

    @Override
    public ImageFormatInt imageFormatEncode(FileInt file, ImageLayout layout) {
        Loggy.MEDIA_ENCODING_IMAGE.debug("Converting to {}: {}.",  layout, file);

        ImageFormatInt original = file.getImageFormatOriginal();
        // GIF originals stay GIF and every other codec becomes JPG; the chosen codec fixes both
        // the output extension and the type later used to identify the result.
        CodecImage convertIC = original.getImageCodec().equals(CodecImage.GIF) ? CodecImage.GIF : CodecImage.JPG;

        String storeName = null;
        try {
            // Taken inside the try so the finally releases exactly the one permit acquired here,
            // even when conversion or identification fails.
            semaphore.acquireUninterruptibly();

            //function which is executed if ImageMagick has finished the conversion
            IoFunction<InputStream, String> outStdFunction = stream -> serviceBinary.save(BinaryCategory.IMAGE, stream);

            //convert to web image, with receiving stream by ImageMagick
            if(file instanceof ImageInt) {
                ImageInt image = (ImageInt) file;
                // Orientation values above 1 ask the converter to rotate. Streamed originals in
                // the else branch always pass false.
                boolean autoRotate = image.getOrientation() > 1;
                Path asPath = supporterFilesystem.asPath(file);
                storeName = imageMagickConvert.convertSync(asPath, null, outStdFunction,
                        file.getImageFormatOriginal().getImageCodec().getImageMagickType(), convertIC.getFileExtension(),
                        layout.getWidth(), layout.getHeight(),
                        layout.isCrop(), layout.isThumb(), autoRotate);
            } else {
                // Non-image entities have no direct path, so the stored original is opened by its
                // storage id and handed to the converter as a stream. The name saved by
                // outStdFunction is passed back out through readStream.
                storeName = serviceBinary.readStream(BinaryCategory.IMAGE, original.getStorageId(),
                        stream -> imageMagickConvert.convertSync(null, stream, outStdFunction,
                                file.getImageFormatOriginal().getImageCodec().getImageMagickType(), convertIC.getFileExtension(),
                                layout.getWidth(), layout.getHeight(),
                                layout.isCrop(), layout.isThumb(), false));
            }

            //get dimensions of new image
            ImageAnalysis imageMetadata = null;
            // A crop yields exactly the requested size, so no second pass is needed; for example,
            // a 200x200 crop layout records width 200 and height 200. Otherwise the stored output
            // is re-read and analysed to learn its real size.
            if(layout.isCrop()) {
                imageMetadata = new ImageAnalysis();
                imageMetadata.setWidth(layout.getWidth());
                imageMetadata.setHeight(layout.getHeight());
            } else {
                imageMetadata =  serviceBinary.readStream(BinaryCategory.IMAGE, storeName,
                        stream -> imageMagickIdentify.analyse(null, stream, false, convertIC.getImageMagickType()));
            }

            //build format entity
            ImageFormatInt af = new ImageFormatInt();
            af.setFile(file);
            af.setOriginal(false);
            af.setStorageId(storeName);
            af.setSize(serviceBinary.size(BinaryCategory.IMAGE, storeName));
            af.setImageCodec(convertIC);
            af.setWidth(imageMetadata.getWidth());
            af.setHeight(imageMetadata.getHeight());
            af.setLayout(layout);

            return af;
        } catch(Exception e) {
            // storeName is set only after convertSync returns, so a failure during conversion
            // leaves nothing to delete here. A failure later, during identification or sizing,
            // removes the already saved binary.
            if(storeName != null) {
                serviceBinary.delete(BinaryCategory.IMAGE, storeName);
            }
            throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, e.getMessage());
        } finally {
            semaphore.release();
        }
    }

    /**
     * Persists a record built by imageFormatEncode and returns the same instance it was given.
     */
    @LimboTx
    @Override
    public ImageFormatInt imageFormatSave(ImageFormatInt format) {
        daoImageFormat.create(format);
        return format;
    }

    @LimboTx
    @Override
    public void imageFormatInvalidate(long fileId) {
        // Loads the file with write-access checks and only sets the flag. No explicit save
        // follows, so the change relies on the surrounding transaction.
        FileInt file = serviceFileInternal.getFileForWrite(fileId);
        file.setInvalid(true);
    }
}
