package net.alleza.core.serviceimpl.jobs;

import java.util.Collection;
import java.util.HashSet;

import net.alleza.api.file.Folder;
import net.alleza.api.file.ServiceFile;
import net.alleza.api.iot.ServiceIot;
import net.alleza.api.setting.ServiceSetting;
import net.alleza.api.simple.Label;
import net.alleza.api.simple.ServiceBookmark;
import net.alleza.api.simple.ServiceNote;
import net.alleza.api.simple.ServiceTodo;
import net.alleza.api.user.Authority;
import net.alleza.api.user.ServiceUser;
import net.alleza.core.Loggy;
import net.alleza.core.serviceimpl.background.AbstractUserJob;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteUserJob extends AbstractUserJob {

    private long adminUserWhoWantsToDelete;

    @Autowired
    private ServiceUser serviceUser;

    @Autowired
    private ServiceBookmark serviceBookmark;

    @Autowired
    private ServiceNote serviceNote;

    @Autowired
    private ServiceTodo serviceTodo;

    @Autowired
    private ServiceFile serviceFile;

    @Autowired
    private ServiceIot serviceIot;

    @Autowired
    private ServiceSetting serviceSetting;

    public DeleteUserJob(long userToDelete, long adminUserWhoWantsToDelete) {
        // userToDelete becomes the base class userID used in the messages; the name is passed as
        // an empty string.
        super(userToDelete, "");
        this.adminUserWhoWantsToDelete = adminUserWhoWantsToDelete;
    }

    @Override
    public String msgStart() {
        return "User with id " + adminUserWhoWantsToDelete + " is about to delete user with id " + userID;
    }

    @Override
    public String msgFinish() {
        return "User with id " + adminUserWhoWantsToDelete + " deleted user with id " + userID;
    }

    @Override
    public boolean isStoppable() {
        return false;
    }

    @Override
    public void executeInternal() {
        try {
            for (Label label : serviceBookmark.labelsGet(true, false)) {
                serviceBookmark.labelDelete(label.getId());
            }
            for (Label label : serviceNote.labelsGet(true, false)) {
                serviceNote.labelDelete(label.getId());
            }
            for (Label label : serviceTodo.labelsGet(true, false)) {
                serviceTodo.labelDelete(label.getId());
            }
            // Folders with no filesystem path are deleted, while folders with an fspath set are
            // only unbound.
            for (Folder f : serviceFile.folderList(0l, false, true)) {
                if (f.getFspath() == null || f.getFspath().isEmpty()) {
                    serviceFile.folderDelete(f.getId());
                } else {
                    serviceFile.folderUnbind(f.getId());
                }
            }
            serviceFile.playlistDeleteAll();
            serviceSetting.deleteUserSettings();
            serviceUser.userDeleteLabelShares();
            serviceFile.sharesDeleteAll();
            serviceIot.deleteAll();

            // Runs last, after the labels, folders, playlists, settings, shares and IoT entries
            // have been removed.
            serviceUser.userDelete();
        } catch (Exception e) {
            // Any failure is logged and rethrown wrapped, so the caller sees the job fail; steps
            // completed before the error stay done.
            Loggy.SYSTEM.warn("Failed to delete user with id " + userID + ". " + e.getMessage(), e);
            throw new RuntimeException("Failed to delete user with id " + userID, e);
        }
    }

    @Override
    public Collection<Authority> getForcedUserAuthorities() {
        // A new set of three roles is built on each call, so a caller changing it does not affect
        // later calls.
        Collection<Authority> forcedAuthorities = new HashSet<Authority>();
        forcedAuthorities.add(Authority.ROLE_WRITE);
        forcedAuthorities.add(Authority.ROLE_EDIT_USER_DETAILS);
        forcedAuthorities.add(Authority.ROLE_ACCESS_FILESYSTEM);
        return forcedAuthorities;
    }

}
