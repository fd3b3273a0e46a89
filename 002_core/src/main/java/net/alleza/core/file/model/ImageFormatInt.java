package net.alleza.core.file.model;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.ConstructorResult;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.Table;

import net.alleza.api.file.CodecImage;
import net.alleza.api.file.ImageLayout;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.common.Identifyable;

/**
 * An image of a file: the original (image file or extracted cover) or a resized/thumb rendition.
 * Also holds the native queries of DaoFileImpl that find files still to process (id and owner).
 */
@Entity(name = "ImageFormat")
@Table(name = "imageformat")
@SqlResultSetMapping(name = "EntityUserMapping", classes = @ConstructorResult(targetClass = EntityUserMapping.class, columns = {
		@ColumnResult(name = "entityid", type = BigInteger.class), @ColumnResult(name = "userid", type = BigInteger.class) }))
@NamedNativeQueries({
		@NamedNativeQuery(name = "GetImagesImagesUnconverted", resultSetMapping = "EntityUserMapping", query = ImageFormatInt.SELECT
				+ "where f.type = 'image' and f.invalid = false" + ImageFormatInt.NO_LAYOUT),
		@NamedNativeQuery(name = "GetImagesAllUnconverted", resultSetMapping = "EntityUserMapping", query = ImageFormatInt.SELECT
				+ "where f.invalid = false and exists (select 1 from imageformat o where o.fk_file_id = f.id and o.original = true)"
				+ ImageFormatInt.NO_LAYOUT),
		@NamedNativeQuery(name = "GetAudiosUnconverted", resultSetMapping = "EntityUserMapping", query = ImageFormatInt.SELECT
				+ "where f.type = 'audio' and f.invalid = false and not exists (select 1 from audioformat a"
				+ " where a.fk_audio_id = f.id and a.standardaudio = :standardaudio)"),
		@NamedNativeQuery(name = "GetVideosUnconverted", resultSetMapping = "EntityUserMapping", query = ImageFormatInt.SELECT
				+ "where f.type = 'video' and f.invalid = false and not exists (select 1 from videoformat v where v.fk_video_id = f.id"
				+ " and v.original = false and v.standardvideo = :standardvideo and v.layoutvideo = :layoutvideo)"),
		@NamedNativeQuery(name = "GetVideoAudioWithUnknownCoverState", resultSetMapping = "EntityUserMapping", query = ImageFormatInt.SELECT
				+ "where f.type in ('audio', 'video') and f.cover is null") })
public class ImageFormatInt extends Identifyable {

	private static final long serialVersionUID = 6227319465071386474L;

	static final String SELECT = "select f.id as entityid, fo.fk_user_id as userid from file f join folder fo on fo.id = f.fk_folder_id ";
	static final String NO_LAYOUT = " and not exists (select 1 from imageformat i where i.fk_file_id = f.id and i.layout = :imagelayout)";

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_file_id", nullable = false)
	private FileInt file;

	@Column(name = "layout", nullable = false)
	@Enumerated(EnumType.STRING)
	private ImageLayout layout;

	@Column(name = "original", nullable = false)
	private boolean original;

	@Column(name = "size", nullable = false)
	private long size;

	@Column(name = "storageid", nullable = false, length = 255)
	private String storageId;

	@Column(name = "codecimage", nullable = false)
	@Enumerated(EnumType.STRING)
	private CodecImage imageCodec;

	@Column(name = "width", nullable = false)
	private int width;

	@Column(name = "height", nullable = false)
	private int height;

	public void setFile(FileInt file) {
		if (this.file != null) {
			this.file.removeImageFormat(this);
		}
		this.file = file;
		if (file != null) {
			file.addImageFormat(this);
		}
	}

	public ImageLayout getLayout() {
		return layout;
	}

	public void setLayout(ImageLayout layout) {
		this.layout = layout;
	}

	public boolean isOriginal() {
		return original;
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}

	public CodecImage getImageCodec() {
		return imageCodec;
	}

	public void setImageCodec(CodecImage imageCodec) {
		this.imageCodec = imageCodec;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
