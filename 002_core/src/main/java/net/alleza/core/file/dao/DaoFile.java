package net.alleza.core.file.dao;

import java.util.Collection;
import java.util.List;

import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.FileType;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.OrderFile;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.api.stats.Stats;
import net.alleza.core.api.common.Pi;
import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.user.model.UserInt;

public interface DaoFile extends DaoIdentifyable<FileInt> {

    /**
     * Get a file object.
     * @param id Id file.
     * @param eagerImages Retrieve image formats eagerly.
     * @param eagerFormats Retrieve formats eagerly.
     * @return File object.
     */
    FileInt getById(final long id, final boolean eagerImages, final boolean eagerFormats);

    /**
     * Get all files of a folder.
     * @param folder Folder which the files must belong.
     * @param pi Page information. If null, all files are returned.
     * @param fileType Type of the file to retrieve. If null, all files are retrieved.
     * @return List of files.
     */
    List<FileInt> getFiles(final FolderInt folder, final Pi<OrderFile> pi, final FileType fileType);

    /**
     * Get list of files searched by some string.
     *
     * @param user Null to search all files. Else, search in the files that the user own or share.
     * @param searchString Search string.
     * @param pi Page information. If null, all folders are returned.
     * @param fileType Type of the file to retrieve. If null, all files are retrieved.
     *
     * @return List of files.
     */
    List<FileInt> getSearched(final UserInt user, final String searchString, final Pi<OrderFile> pi, final FileType fileType);

    /**
     * Get list of files searched by some string.
     *
     * @param parentFolder Parent folder.
     * @param searchString Search string.
     * @param pi Page information. If null, all folders are returned.
     * @param fileType Type of the file to retrieve. If null, all files are retrieved.
     *
     * @return List of files.
     */
    List<FileInt> getSearched(final FolderInt parentFolder, final String searchString, final Pi<OrderFile> pi, final FileType fileType);

    /**
     * Get all files with geographical info of a folder.
     * @param parentFolder Parent folder where the files must belong.
     * @return List of files.
     */
    List<FileInt> getGeo(final FolderInt parentFolder);

    /**
     * Get a file by name and folder.
     *
     * @param folder Folder.
     * @param name Name.
     *
     * @return Founded file.
     */
    FileInt getByName(FolderInt folder, String name);

    /**
     * Get unconverted images.
     *
     * @param imageLayout Image layout to get.
     * @param maxResults Max results.
     * @param imagesOnly Retrieve only images (and not all attachments).
     *
     * @return List of unconverted images.
     */
    List<EntityUserMapping> unconvertedImages(ImageLayout imageLayout, final int maxResults, final boolean imagesOnly);

    /**
     * Get converted images.
     *
     * @param maxResults Max results.
     *
     * @return List of converted images.
     */
    List<EntityUserMapping> convertedImages(final int maxResults);

    /**
     * Get unconverted audios.
     *
     * @param standardAudio Audio standard to get.
     * @return List of unconverted audios.
     */
    List<EntityUserMapping> unconvertedAudios(StandardAudio standardAudio, final int maxResults);

    /**
     * Get converted audios.
     *
     * @param maxResults Max results.
     *
     * @return List of converted audios.
     */
    List<EntityUserMapping> convertedAudios(final int maxResults);

    /**
     * Get unconverted videos.
     *
     * @param standardVideo Video standard to get.
     * @param layoutVideo Video layout to get.
     * @param maxResults Max results.
     *
     * @return List of unconverted videos.
     */
    List<EntityUserMapping> unconvertedVideos(final StandardVideo standardVideo, final LayoutVideo layoutVideo, final int maxResults);

    /**
     * Get converted videos.
     *
     * @param maxResults Max results.
     *
     * @return List of converted videos.
     */
    List<EntityUserMapping> convertedVideos(final int maxResults);

    /**
     * Get unextracted subtitles
     *
     * @param codecSubtitle Subtitle codec to extract.
     * @param maxResults Max results.
     *
     * @return List of videos with unextracted subtitles.
     */
    List<EntityUserMapping> unextractedSubtitles(final CodecSubtitle codecSubtitle, final int maxResults);

    /**
     * Get stats from original files of an user.
     *
     * @param user Null to get info of all files. Else, search by user owner.
     * @param fileType File type.
     *
     * @return Collection of stats.
     */
    Collection<Stats> statsFiles(final UserInt user, final FileType fileType);

    /**
     * Get stats from converted images of an user.
     *
     * @param user Null to get info of all images. Else, search by user owner.
     *
     * @return Collection of stats.
     */
    Collection<Stats> statsImages(final UserInt user);

    /**
     * Get stats from converted files of an user.
     *
     * @param user Null to get info of all files. Else, search by user owner.
     * @param fileType File type.
     *
     * @return Collection of stats.
     */
    Collection<Stats> statsConverted(final UserInt user, final FileType fileType);

    /**
     * Update cover flag of images and simple files.
     * @return Total updated elements.
     */
    int updateCoverFlag();

    List<EntityUserMapping> filesWithUnknownCoverState(final int maxResults);

}
