/*
 * Stand-in for the K4L video trimmer library (life.knowledge4:videotrimmer, not served):
 * cuts a time range of an MP4 file into a new MP4 file with isoparser (com.googlecode.mp4parser).
 */
package life.knowledge4.videotrimmer.utils;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads an MP4 file's length and cuts a percent range of it into a new MP4 with isoparser. Both
 * public methods first run checkBoxes, which throws unless every top-level box fits in the file
 * and a moov box is present. startTrim turns the percentages into seconds of the longest track (20
 * to 60 percent of a 30 s movie is 6 s to 18 s). It moves the start back to a key frame of the
 * first track that has sync samples, then crops each track to the samples that start inside the
 * range and writes them under a free timestamped name. readDurationMs turns any failure into 0,
 * while startTrim wraps isoparser's runtime errors in IOException, deletes the named output file
 * on such an error, and closes all tracks.
 */
public class TrimVideoUtils {

    /**
     * Length of the movie in milliseconds from its header, or 0 when the file cannot be read.
     */
    public static long readDurationMs(File src) {
        IsoFile isoFile = null;
        try {
            checkBoxes(src);
            isoFile = new IsoFile(new FileDataSourceImpl(src));
            MovieHeaderBox header = isoFile.getMovieBox() == null ? null : isoFile.getMovieBox().getMovieHeaderBox();
            if (header == null || header.getTimescale() <= 0) {
                return 0;
            }
            return header.getDuration() * 1000 / header.getTimescale();
        } catch (Exception e) {
            return 0;
        } finally {
            if (isoFile != null) {
                try {
                    isoFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Cuts the part of src between startPercent and endPercent (0 to 100 of its length) into a
     * new file "MP4_<time>.mp4" in dstDir and returns that file. The start moves back to the
     * nearest sync sample at or before it, so the new file begins with a key frame.
     */
    public static File startTrim(File src, String dstDir, float startPercent, float endPercent) throws IOException {
        if (!src.isFile()) {
            throw new IOException("file not found: " + src);
        }
        checkBoxes(src);
        Movie movie;
        try {
            movie = MovieCreator.build(src.getAbsolutePath());
        } catch (RuntimeException e) {
            throw new IOException("cannot read " + src + ": " + e, e);
        }
        List<Track> tracks = movie.getTracks();
        File dst = null;
        try {
            if (tracks.isEmpty()) {
                throw new IOException("no tracks in " + src);
            }
            double length = 0;
            for (Track track : tracks) {
                length = Math.max(length, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
            }
            double startTime = length * Math.max(0f, startPercent) / 100;
            double endTime = length * Math.min(100f, endPercent) / 100;
            for (Track track : tracks) {
                long[] sync = track.getSyncSamples();
                if (sync != null && sync.length > 0) {
                    startTime = syncTimeBefore(track, startTime);
                    break;
                }
            }
            if (endTime <= startTime) {
                throw new IOException("empty range");
            }

            Movie cut = new Movie();
            for (Track track : tracks) {
                long[] durations = track.getSampleDurations();
                double scale = track.getTrackMetaData().getTimescale();
                long from = durations.length;
                long to = durations.length;
                double time = 0;
                for (int i = 0; i < durations.length; i++) {
                    if (from == durations.length && time >= startTime - 1e-6) {
                        from = i;
                    }
                    if (time >= endTime - 1e-6) {
                        to = i;
                        break;
                    }
                    time += durations[i] / scale;
                }
                if (from < to) {
                    cut.addTrack(new CroppedTrack(track, from, to));
                }
            }
            if (cut.getTracks().isEmpty()) {
                throw new IOException("nothing to keep");
            }

            File dir = new File(dstDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            String base = "MP4_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            dst = new File(dir, base + ".mp4");
            for (int n = 1; dst.exists(); n++) {
                dst = new File(dir, base + "_" + n + ".mp4");
            }
            Container out = new DefaultMp4Builder().build(cut);
            FileOutputStream fos = new FileOutputStream(dst);
            try {
                out.writeContainer(fos.getChannel());
            } finally {
                fos.close();
            }
            return dst;
        } catch (RuntimeException e) {
            if (dst != null) {
                dst.delete();
            }
            throw new IOException("cannot cut " + src + ": " + e, e);
        } finally {
            for (Track track : tracks) {
                try {
                    track.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Walks the file's top-level boxes and fails unless they fit the file and include a moov
     * box: isoparser can loop on files that are not MP4 at all.
     */
    private static void checkBoxes(File src) throws IOException {
        RandomAccessFile in = new RandomAccessFile(src, "r");
        try {
            long length = in.length();
            long pos = 0;
            boolean moov = false;
            while (pos + 8 <= length) {
                in.seek(pos);
                long size = in.readInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                in.readFully(type);
                for (byte b : type) {
                    if (b < 0x20 || b > 0x7E) {
                        throw new IOException("not an MP4 file: " + src);
                    }
                }
                if (size == 1) {
                    size = in.readLong();
                } else if (size == 0) {
                    size = length - pos;
                }
                if (size < 8 || pos + size > length) {
                    throw new IOException("not an MP4 file: " + src);
                }
                moov |= "moov".equals(new String(type, "US-ASCII"));
                pos += size;
            }
            if (!moov) {
                throw new IOException("no movie box in " + src);
            }
        } finally {
            in.close();
        }
    }

    /** Start time of the last sync sample (numbered from 1) that begins at or before time. */
    private static double syncTimeBefore(Track track, double time) {
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples();
        double scale = track.getTrackMetaData().getTimescale();
        double best = 0;
        double t = 0;
        int next = 0;
        for (int i = 0; i < durations.length && next < sync.length; i++) {
            if (sync[next] == i + 1) {
                if (t > time + 1e-6) {
                    break;
                }
                best = t;
                next++;
            }
            t += durations[i] / scale;
        }
        return best;
    }
}
