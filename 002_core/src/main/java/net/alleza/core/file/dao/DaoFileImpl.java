/*
 * Hibernate data access for file entities. It looks up files by id, folder, name and search text.
 * It finds media files still waiting for conversion, or already holding converted images, audio,
 * video or extracted subtitles. It also aggregates size statistics and bulk-updates cover flags.
 * Most lookups build a DetachedCriteria on the entity class chosen by getFileTypeClass and pass it
 * to the inherited finder helpers. The conversion queues either use named queries or turn matched
 * files into EntityUserMapping pairs of file id and the id of the folder's owner.
 */
package net.alleza.core.file.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.FileType;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.OrderFile;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.api.stats.Stats;
import net.alleza.api.stats.StatsCategory;
import net.alleza.core.api.common.Pi;
import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.file.media.model.AudioInt;
import net.alleza.core.file.media.model.ImageInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.SimpleInt;
import net.alleza.core.file.own.model.LinkInt;
import net.alleza.core.file.own.model.NoteInt;
import net.alleza.core.file.own.model.StreamInt;
import net.alleza.core.file.own.model.TaskInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;
import org.hibernate.sql.JoinType;
import org.hibernate.transform.RootEntityResultTransformer;
import org.hibernate.type.StringType;

public class DaoFileImpl extends DaoAbstractIdentifyable<FileInt>implements DaoFile {

    /**
     * getByName builds its criteria from this class rather than from getFileTypeClass, so it does
     * not narrow the lookup to one file subclass.
     */
    @Override
    public Class<FileInt> getType() {
        return FileInt.class;
    }

    /**
     * Restricts the query to the single id. Each flag adds a join fetch, so the named collections
     * arrive loaded with the entity instead of lazily. With eagerFormats, formats and their
     * streams are both fetched, which loads two collection levels at once. FetchMode is deprecated
     * in Hibernate's criteria API, which the suppression covers.
     */
    @SuppressWarnings("deprecation")
    @Override
    public FileInt getById(final long id, final boolean eagerImages, final boolean eagerFormats) {
        DetachedCriteria crit = DetachedCriteria.forClass(FileInt.class);
        crit.add(Restrictions.idEq(id));
        if (eagerImages) {
            crit.setFetchMode("imageFormats", FetchMode.JOIN);
        }
        if (eagerFormats) {
            crit.setFetchMode("formats", FetchMode.JOIN);
            crit.setFetchMode("formats.streams", FetchMode.JOIN);
        }
        return findOneByCriteria(crit);
    }

    /**
     * Lists only files whose folder is exactly this one, not files in subfolders, narrowed to the
     * entity class for fileType. A null pi takes the unpaged finder; otherwise pi goes to the
     * paged finder.
     */
    @Override
    public List<FileInt> getFiles(final FolderInt folder, final Pi<OrderFile> pi, final FileType fileType) {
        DetachedCriteria crit = DetachedCriteria.forClass(getFileTypeClass(fileType));
        crit.add(Restrictions.eq("folder", folder));
        if (pi == null) {
            return findByCriteria(crit);
        } else {
            return findByCriteria(crit, pi);
        }
    }

    @Override
    public List<FileInt> getSearched(final UserInt user, final String searchString, final Pi<OrderFile> pi, final FileType fileType) {
        // If the search string yields no criterions, the method returns a fresh empty list at
        // once, so no query ever runs without a text filter.
        List<Criterion> criterions = buildSearchCriterions(searchString, "searcher");
        if (criterions.isEmpty()) {
            return new ArrayList<>();
        }
        DetachedCriteria crit = DetachedCriteria.forClass(getFileTypeClass(fileType));
        // With a user, the file's folder must either be owned by that user or carry a share for
        // that user. The shares join is a left outer join whose join condition is limited to this
        // user, so a folder shared only with others yields a null shares.user and can pass only
        // through the ownership branch. A null user adds no joins and searches all files of the
        // type.
        if (user != null) {
            crit.createAlias("folder", "folder");
            crit.createAlias("folder.shareSet", "shareSet");
            crit.createAlias("shareSet.shares", "shares", JoinType.LEFT_OUTER_JOIN, Restrictions.eq("user", user));
            crit.add(Restrictions.or(
                    Restrictions.eq("folder.user", user),
                    Restrictions.eq("shares.user", user)
            ));
        }
        for (Criterion c : criterions) {
            crit.add(c);
        }
        return findByCriteria(crit, pi);
    }

    @Override
    public List<FileInt> getSearched(final FolderInt folder, final String searchString, final Pi<OrderFile> pi, final FileType fileType) {
        List<Criterion> criterions = buildSearchCriterions(searchString, "searcher");
        if (criterions.isEmpty()) {
            return new ArrayList<>();
        }
        DetachedCriteria crit = DetachedCriteria.forClass(getFileTypeClass(fileType));
        crit.createAlias("folder", "folder");
        // Prefix match on idpath: this selects the folder itself and every folder whose idpath
        // extends the given folder's idpath.
        crit.add(Restrictions.like("folder.idpath", folder.getIdpath(), MatchMode.START));
        for (Criterion c: criterions) {
            crit.add(c);
        }
        return findByCriteria(crit, pi);
    }

    @SuppressWarnings("deprecation")
    @Override
    public List<FileInt> getGeo(final FolderInt parentFolder) {
        // Queries ImageInt directly because locX and locY are read on that class. The list is
        // typed as FileInt but holds only image entities.
        DetachedCriteria crit = DetachedCriteria.forClass(ImageInt.class);
        crit.createAlias("folder", "folder");
        crit.add(Restrictions.like("folder.idpath", parentFolder.getIdpath(), MatchMode.START));
        // Exactly 0 on both axes counts as no location, so an image at (0, 0) is dropped, while
        // one at (0, 12.5) or (3.1, 0) is kept.
        crit.add(Restrictions.or(
                Restrictions.ne("locX", 0D),
                Restrictions.ne("locY", 0D)
        ));
        return findByCriteria(crit);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<EntityUserMapping> unconvertedImages(ImageLayout imageLayout, final int maxResults, final boolean imagesOnly) {
        // imagesOnly picks between two named queries. The layout is bound as its enum constant's
        // name string, and maxResults caps the rows returned.
        Query<EntityUserMapping> q = getCurrentSession().createNamedQuery(imagesOnly ? "GetImagesImagesUnconverted" : "GetImagesAllUnconverted", EntityUserMapping.class);
        q.setParameter("imagelayout", imageLayout.name(), StringType.INSTANCE);
        q.setMaxResults(maxResults);
        return q.list();
    }

    @Override
    public List<EntityUserMapping> convertedImages(final int maxResults) {
        List<EntityUserMapping> result = new ArrayList<>();
        // Selects files with at least one non-original image format. The inner join can produce
        // one row per matching format, and the root entity transformer maps each row back to its
        // file. Ids are fetched first under the limit, then the files are loaded by those ids.
        DetachedCriteria crit = DetachedCriteria.forClass(FileInt.class);
        crit.createCriteria("imageFormats", "formats");
        crit.add(Restrictions.eq("formats.original", false));
        crit.setResultTransformer(RootEntityResultTransformer.INSTANCE);
        List<Long> ids = findIDsByCriteria(crit, 0, maxResults);
        List<FileInt> files = findByIDs(FileInt.class, ids, null);
        for (FileInt f: files) {
            // Each pair holds the file id and the id of the folder's owner, so every returned file
            // must have a folder with a user for this line to work.
            result.add(new EntityUserMapping(f.getId(), f.getFolder().getUser().getId()));
        }
        return result;
    }

    @Override
    public List<EntityUserMapping> unconvertedAudios(StandardAudio standardAudio, final int maxResults) {
        // Same shape as unconvertedImages, but with a single named query and the audio standard
        // bound by its enum name.
        Query<EntityUserMapping> q = getCurrentSession().createNamedQuery("GetAudiosUnconverted", EntityUserMapping.class);
        q.setParameter("standardaudio", standardAudio.name(), StringType.INSTANCE);
        q.setMaxResults(maxResults);
        return q.list();
    }

    @SuppressWarnings("deprecation")
    @Override
    public List<EntityUserMapping> convertedAudios(final int maxResults) {
        List<EntityUserMapping> result = new ArrayList<>();
        DetachedCriteria crit = DetachedCriteria.forClass(AudioInt.class);
        crit.createCriteria("formats", "formats");
        crit.add(Restrictions.eq("formats.original", false));
        crit.setResultTransformer(RootEntityResultTransformer.INSTANCE);
        List<FileInt> files = findByCriteria(crit, 0, maxResults);
        for (FileInt f: files) {
            result.add(new EntityUserMapping(f.getId(), f.getFolder().getUser().getId()));
        }
        return result;
    }

    @Override
    public List<EntityUserMapping> unconvertedVideos(StandardVideo standardVideo, LayoutVideo layoutVideo, final int maxResults) {
        // The standard and the layout are both bound by enum name, so the named query receives one
        // standard and layout pair per call.
        Query<EntityUserMapping> q = getCurrentSession().createNamedQuery("GetVideosUnconverted", EntityUserMapping.class);
        q.setParameter("standardvideo", standardVideo.name(), StringType.INSTANCE);
        q.setParameter("layoutvideo", layoutVideo.name(), StringType.INSTANCE);
        q.setMaxResults(maxResults);
        return q.list();
    }

    @Override
    public List<EntityUserMapping> convertedVideos(final int maxResults) {
        List<EntityUserMapping> result = new ArrayList<>();
        DetachedCriteria crit = DetachedCriteria.forClass(VideoInt.class);
        crit.createCriteria("formats", "formats");
        crit.add(Restrictions.eq("formats.original", false));
        crit.setResultTransformer(RootEntityResultTransformer.INSTANCE);
        List<FileInt> files = findByCriteria(crit, 0, maxResults);
        for (FileInt f: files) {
            result.add(new EntityUserMapping(f.getId(), f.getFolder().getUser().getId()));
        }
        return result;
    }

    @Override
    public List<EntityUserMapping> unextractedSubtitles(final CodecSubtitle codecSubtitle, final int maxResults) {
        List<EntityUserMapping> result = new ArrayList<>();
        // Selects videos whose original format has a stream with the given subtitle codec and no
        // storageId yet. streams hangs from the formats sub-criteria, so the stream restrictions
        // apply only to streams of those formats. The original flag is added on the root criteria
        // through the formats alias, which the whole criteria tree shares.
        DetachedCriteria crit = DetachedCriteria.forClass(VideoInt.class);
        DetachedCriteria critFormat = crit.createCriteria("formats", "formats");
        crit.add(Restrictions.eq("formats.original", true));
        critFormat.createCriteria("streams", "streams");
        critFormat.add(Restrictions.eq("streams.codecSubtitle", codecSubtitle));
        critFormat.add(Restrictions.isNull("streams.storageId"));
        // Ids are fetched first under the limit, then the videos are loaded by id and mapped to
        // file and owner pairs.
        List<Long> ids = findIDsByCriteria(crit, 0, maxResults);
        List<FileInt> files = findByIDs(FileInt.class, ids, null);
        for (FileInt f: files) {
            result.add(new EntityUserMapping(f.getId(), f.getFolder().getUser().getId()));
        }
        return result;
    }

    @Override
    public Collection<Stats> statsFiles(final UserInt user, final FileType fileType) {
        Collection<Stats> result = new ArrayList<>();
        DetachedCriteria crit = DetachedCriteria.forClass(getFileTypeClass(fileType));
        if (user != null) {
            crit.createAlias("folder", "folder");
            crit.add(Restrictions.eq("folder.user", user));
        }
        ProjectionList projectionList = Projections.projectionList();
        projectionList.add(Projections.count("id"));
        projectionList.add(Projections.sum("size"));
        projectionList.add(Projections.avg("size"));
        crit.setProjection(projectionList);
        Criteria executableCriteria = crit.getExecutableCriteria(getCurrentSession());
        List<?> list = executableCriteria.list();
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            Object[] line = (Object[]) it.next();
            Stats stats = new Stats();
            stats.setCategory(StatsCategory.FILE);
            stats.setVariant(fileType.name());
            stats.setCount((Long) line[0]);
            // Over zero files the sum and average come back null and are stored as 0. The average
            // is rounded, so sizes 1000 and 2001 give 1500.5, stored as 1501.
            stats.setSizeSum(line[1] == null ? 0L : ((Long) line[1]).longValue());
            stats.setSizeAvg(line[2] == null ? 0L : Math.round(((Double) line[2]).doubleValue()));
            result.add(stats);
        }
        return result;
    }

    @Override
    public Collection<Stats> statsImages(final UserInt user) {
        Collection<Stats> result = new ArrayList<>();
        DetachedCriteria crit = DetachedCriteria.forClass(FileInt.class);
        if (user != null) {
            crit.createAlias("folder", "folder");
            crit.add(Restrictions.eq("folder.user", user));
        }
        crit.createCriteria("imageFormats", "formats");
        crit.add(Restrictions.eq("formats.original", false));
        ProjectionList projectionList = Projections.projectionList();
        projectionList.add(Projections.groupProperty("formats.layout"));
        projectionList.add(Projections.count("formats.layout"));
        projectionList.add(Projections.sum("formats.size"));
        projectionList.add(Projections.avg("formats.size"));
        crit.setProjection(projectionList);
        Criteria executableCriteria = crit.getExecutableCriteria(getCurrentSession());
        List<?> list = executableCriteria.list();
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            Object[] line = (Object[]) it.next();
            // The grouped layout is turned back into an ImageLayout by name, and isThumb picks the
            // thumbnail or resized category. The variant keeps the raw name.
            String imgLayoutS = line[0].toString();
            ImageLayout imgLayout = ImageLayout.valueOf(imgLayoutS);
            Stats stats = new Stats();
            stats.setCategory(imgLayout.isThumb() ? StatsCategory.IMG_THUMB : StatsCategory.IMG_RESIZED);
            stats.setVariant(imgLayoutS);
            stats.setCount(line[1] == null ? 0L : ((Long) line[1]).longValue());
            stats.setSizeSum(line[2] == null ? 0L : ((Long) line[2]).longValue());
            stats.setSizeAvg(line[3] == null ? 0L : Math.round(((Double) line[3]).doubleValue()));
            result.add(stats);
        }
        return result;
    }

    @Override
    public Collection<Stats> statsConverted(final UserInt user, final FileType fileType) {
        Collection<Stats> result = new ArrayList<>();
        if (FileType.AUDIO.equals(fileType)) {
            DetachedCriteria crit = DetachedCriteria.forClass(AudioInt.class);
            if (user != null) {
                crit.createAlias("folder", "folder");
                crit.add(Restrictions.eq("folder.user", user));
            }
            crit.createCriteria("formats", "formats");
            crit.add(Restrictions.eq("formats.original", false));
            ProjectionList projectionList = Projections.projectionList();
            // Rows are grouped by audio standard: line[0] is the standard, line[1] the count,
            // line[2] the size sum and line[3] the average. The standard's string form becomes the
            // variant.
            projectionList.add(Projections.groupProperty("formats.standardAudio"));
            projectionList.add(Projections.count("formats.standardAudio"));
            projectionList.add(Projections.sum("formats.size"));
            projectionList.add(Projections.avg("formats.size"));
            crit.setProjection(projectionList);
            Criteria executableCriteria = crit.getExecutableCriteria(getCurrentSession());
            List<?> list = executableCriteria.list();
            Iterator<?> it = list.iterator();
            while (it.hasNext()) {
                Object[] line = (Object[]) it.next();
                Stats stats = new Stats();
                stats.setCategory(StatsCategory.AUDIO_FORMAT);
                stats.setCount(line[1] == null ? 0L : ((Long) line[1]).longValue());
                stats.setSizeSum(line[2] == null ? 0L : ((Long) line[2]).longValue());
                stats.setSizeAvg(line[3] == null ? 0L : Math.round(((Double) line[3]).doubleValue()));
                stats.setVariant(line[0].toString());
                result.add(stats);
            }
        }
        if (FileType.VIDEO.equals(fileType)) {
            DetachedCriteria crit = DetachedCriteria.forClass(VideoInt.class);
            if (user != null) {
                crit.createAlias("folder", "folder");
                crit.add(Restrictions.eq("folder.user", user));
            }
            crit.createCriteria("formats", "formats");
            crit.add(Restrictions.eq("formats.original", false));
            ProjectionList projectionList = Projections.projectionList();
            // Grouping by both standard and layout gives one row per pair, with the variant
            // "standard - layout". The aggregate columns sit one place further right than in the
            // audio branch.
            projectionList.add(Projections.groupProperty("formats.standardVideo"));
            projectionList.add(Projections.groupProperty("formats.layoutVideo"));
            projectionList.add(Projections.count("formats.layoutVideo"));
            projectionList.add(Projections.sum("formats.size"));
            projectionList.add(Projections.avg("formats.size"));
            crit.setProjection(projectionList);
            Criteria executableCriteria = crit.getExecutableCriteria(getCurrentSession());
            List<?> list = executableCriteria.list();
            Iterator<?> it = list.iterator();
            while (it.hasNext()) {
                Object[] line = (Object[]) it.next();
                Stats stats = new Stats();
                stats.setCategory(StatsCategory.VIDEO_FORMAT);
                stats.setVariant(line[0].toString() + " - " + line[1].toString());
                stats.setCount(line[2] == null ? 0L : ((Long) line[2]).longValue());
                stats.setSizeSum(line[3] == null ? 0L : ((Long) line[3]).longValue());
                stats.setSizeAvg(line[4] == null ? 0L : Math.round(((Double) line[4]).doubleValue()));
                result.add(stats);
            }
            // A second query with the same owner filter counts extracted subtitle streams. These
            // are streams of original formats that have both a subtitle codec and a storageId,
            // grouped by codec. The result counts streams rather than videos and is reported as
            // VIDEO_SUB, with no size figures.
            crit = DetachedCriteria.forClass(VideoInt.class);
            if (user != null) {
                crit.createAlias("folder", "folder");
                crit.add(Restrictions.eq("folder.user", user));
            }
            DetachedCriteria critFormat = crit.createCriteria("formats", "formats");
            crit.add(Restrictions.eq("formats.original", true));
            critFormat.createCriteria("streams", "streams");
            critFormat.add(Restrictions.isNotNull("streams.codecSubtitle"));
            critFormat.add(Restrictions.isNotNull("streams.storageId"));
            projectionList = Projections.projectionList();
            projectionList.add(Projections.groupProperty("streams.codecSubtitle"));
            projectionList.add(Projections.count("streams.codecSubtitle"));
            crit.setProjection(projectionList);
            executableCriteria = crit.getExecutableCriteria(getCurrentSession());
            list = executableCriteria.list();
            it = list.iterator();
            while (it.hasNext()) {
                Object[] line = (Object[]) it.next();
                Stats stats = new Stats();
                stats.setCategory(StatsCategory.VIDEO_SUB);
                stats.setVariant(line[0].toString());
                stats.setCount(line[1] == null ? 0L : ((Long) line[1]).longValue());
                result.add(stats);
            }
        }
        return result;
    }

    @Override
    public FileInt getByName(FolderInt folder, String name) {
        // Neither the folder nor the name is checked for null here. Both values go straight into
        // equality restrictions, and findOneByCriteria returns the match.
        DetachedCriteria crit = DetachedCriteria.forClass(getType());
        crit.add(Restrictions.eq("folder", folder));
        crit.add(Restrictions.eq("name", name));
        return findOneByCriteria(crit);
    }

    /**
     * Get a FileInt implementation class by a FileType.
     *
     * @param fileType File Type to search.
     *
     * @return Matching entity class, or FileInt for any other type.
     */
    private Class<? extends FileInt> getFileTypeClass(final FileType fileType) {
        // Each case returns directly, so no break is needed. A FileType without a case here makes
        // every caller query the base FileInt entity instead.
        switch (fileType) {
            case AUDIO:
                return AudioInt.class;
            case VIDEO:
                return VideoInt.class;
            case IMAGE:
                return ImageInt.class;
            case SIMPLE:
                return SimpleInt.class;
            case LINK:
                return LinkInt.class;
            case NOTE:
                return NoteInt.class;
            case TASK:
                return TaskInt.class;
            case STREAM:
                return StreamInt.class;
        }
        return FileInt.class;
    }

    @Override
    public int updateCoverFlag() {
        // Two bulk HQL updates act directly on the tables, so entities already loaded in the
        // session keep their old cover value. Every Image is set to cover and every Simple file to
        // not cover, whatever their current value. The result is the sum of both counts, so 120
        // images and 30 simple files return 150.
        Query<?> q = getCurrentSession().createQuery("update Image set cover = true");
        int rowcount1 = q.executeUpdate();
        q = getCurrentSession().createQuery("update Simple set cover = false");
        int rowcount2 = q.executeUpdate();
        return rowcount1 + rowcount2;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<EntityUserMapping> filesWithUnknownCoverState(int maxResults) {
        // Only a row cap is set; the named query alone decides which files count as having an
        // unknown cover state.
        Query<EntityUserMapping> q = getCurrentSession().createNamedQuery("GetVideoAudioWithUnknownCoverState", EntityUserMapping.class);
        q.setMaxResults(maxResults);
        return q.list();
    }

}
