/*
 * Declares creating and updating the four user-owned item kinds: links, notes, tasks and streams.
 * Each kind pairs a create call taking a dedicated create object with an update call taking the
 * item id and an update object, and both return the resulting item.
 */
package net.alleza.core.api.file.own;

import net.alleza.api.file.own.Link;
import net.alleza.api.file.own.LinkCreate;
import net.alleza.api.file.own.LinkUpdate;
import net.alleza.api.file.own.Note;
import net.alleza.api.file.own.NoteCreate;
import net.alleza.api.file.own.NoteUpdate;
import net.alleza.api.file.own.Stream;
import net.alleza.api.file.own.StreamCreate;
import net.alleza.api.file.own.StreamUpdate;
import net.alleza.api.file.own.Task;
import net.alleza.api.file.own.TaskCreate;
import net.alleza.api.file.own.TaskUpdate;

public interface ServiceFileOwn {

    public Link linkCreate(LinkCreate create);

    public Link linkUpdate(long linkId, LinkUpdate update);

    public Note noteCreate(NoteCreate create);

    public Note noteUpdate(long noteId, NoteUpdate update);

    public Task taskCreate(TaskCreate create);

    public Task taskUpdate(long taskId, TaskUpdate update);

    public Stream streamCreate(StreamCreate create);

    public Stream streamUpdate(long streamId, StreamUpdate update);

}
