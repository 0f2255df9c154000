package com.core.cbx.action;

import com.core.cbx.action.actionContext.UploadAttachment;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.util.UUIDGenerator;
import com.core.cbx.data.AttachmentFiles;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Writes the uploaded bytes to a new file under {@link AttachmentFiles} (a new id plus the file
 * name's extension) and returns the "Attachment" entity of it. With needThumbnail the bytes must
 * be a picture: a thumbnail at most {@link #THUMBNAIL_SIZE} pixels wide and high is written
 * beside, and a file that is no picture is not stored (the result is null).
 */
public class UploadAttachmentAction extends BaseAction<UploadAttachment> {

    public static final int THUMBNAIL_SIZE = 100;

    @Override
    protected void process(UploadAttachment ctx) throws ActionException {
        try {
            byte[] bytes = IOUtils.toByteArray(ctx.getData());
            BufferedImage picture = null;
            if (ctx.isNeedThumbnail()) {
                picture = ImageIO.read(new ByteArrayInputStream(bytes));
                if (picture == null) {
                    ctx.setResult("docEntity", null);
                    return;
                }
            }
            String extension = StringUtils.lowerCase(StringUtils.substringAfterLast(ctx.getFileName(), "."));
            if (extension != null && !extension.matches("[a-z0-9]{1,10}")) {
                extension = "";
            }
            String filePath = UUIDGenerator.getUUID() + (StringUtils.isEmpty(extension) ? "" : "." + extension);
            File file = AttachmentFiles.getFile(filePath);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            if (picture != null) {
                writeThumbnail(picture, extension, AttachmentFiles.getThumbnailFile(filePath));
            }
            DynamicEntity attachment = DynamicEntityModel.createDynamicEntity("Attachment");
            attachment.put("fileName", ctx.getFileName());
            attachment.put("fileSize", readableSize(bytes.length));
            attachment.put("filePath", filePath);
            ctx.setResult("docEntity", attachment);
        } catch (IOException e) {
            throw new ActionException(ActionException.DATA, "Cannot store the file " + ctx.getFileName(), e);
        }
    }

    /**
     * Writes the thumbnail in the picture's own format when there is a writer for it, else as
     * PNG; formats without transparency get a white background.
     */
    private static void writeThumbnail(BufferedImage picture, String extension, File file) throws IOException {
        double scale = Math.min(1.0, (double) THUMBNAIL_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
        int width = Math.max(1, (int) Math.round(picture.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(picture.getHeight() * scale));
        boolean alpha = "png".equals(extension) || "gif".equals(extension);
        BufferedImage thumbnail = new BufferedImage(width, height,
                alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumbnail.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            if (!alpha) {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, width, height);
            }
            g.drawImage(picture, 0, 0, width, height, null);
        } finally {
            g.dispose();
        }
        file.getParentFile().mkdirs();
        if (StringUtils.isEmpty(extension) || !ImageIO.write(thumbnail, extension, file)) {
            ImageIO.write(thumbnail, "png", file);
        }
    }

    /**
     * @return the size as people read it: "512 B", "12.3 KB", "4.0 MB".
     */
    static String readableSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024.0));
    }
}
