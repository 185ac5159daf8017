/*
 * A two-level tree: each chapter has a cid and name, and its sectioninfo list holds sections with
 * their own cid and name.
 */
package com.edu.qgclient.learn.kanke.httpentity;

import java.util.List;

/**
 * One chapter with its sections; a section's cid is what getsectioncourse.php takes.
 */
public class SectionEntity {
    private String cid;
    private String name;
    private List<SectionInfo> sectioninfo;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public List<SectionInfo> getSectioninfo() {
        return sectioninfo;
    }

    /**
     * Leaf of the tree, with no child list of its own.
     */
    public static class SectionInfo {
        private String cid;
        private String name;

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }
    }
}
